package com.fenvalia.centroshealth.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the home tests share: the rows of the visible list, taps on them, the pull gesture, and the site's and the stand-in's side. */
final class Home {

    /** P-1001's server id (seed) and its site coordinator's sign-in. */
    static final String PATIENT = "5e0000000000000000001001";

    private Home() {
    }

    static CentrosHomeActivity home(AppDriver app) {
        return (CentrosHomeActivity) app.current();
    }

    /** The list the current screen shows (tasks timeline or history). */
    static ListView list(AppDriver app) {
        return app.current().findViewById(android.R.id.list);
    }

    /** The task and visit rows of the current list, by name, in list order. */
    static List<String> rowNames(AppDriver app) {
        List<String> names = new ArrayList<>();
        Adapter adapter = list(app).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof TaskEntity && ((TaskEntity) item).getName() != null
                    && ((TaskEntity) item).getType() != TaskEntity.TYPE.TITLE) {
                names.add(((TaskEntity) item).getName());
            }
        }
        return names;
    }

    /** The row item named so (its first occurrence), or null. */
    static TaskEntity row(AppDriver app, String name) {
        Adapter adapter = list(app).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof TaskEntity && name.equals(((TaskEntity) item).getName())) {
                return (TaskEntity) item;
            }
        }
        return null;
    }

    /** Scrolls the list to the row of the item and taps it where the app listens for taps. */
    static AppDriver tap(AppDriver app, TaskEntity item) {
        ListView list = list(app);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) {
                position = i;
            }
        }
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View target = tagged(list.getChildAt(position - list.getFirstVisiblePosition()), item);
        if (target == null) {
            throw new AssertionError("No tappable row for " + item.getName() + " on " + app.describe());
        }
        return app.click(target);
    }

    private static View tagged(View view, Object tag) {
        if (view == null) {
            return null;
        }
        if (view.getTag() == tag && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tagged(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pulls the timeline down from its top and lets go, as a finger does. */
    static AppDriver pullToRefresh(AppDriver app) {
        ListView list = list(app);
        list.setSelection(0);
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 900; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 900, 0));
        return app.settle();
    }

    /** The message of the alert dialog now showing, or null. */
    static AlertDialog alert(AppDriver app) {
        for (Dialog dialog : app.dialogs()) {
            if (dialog instanceof AlertDialog) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static String message(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static void press(AppDriver app, AlertDialog dialog, int button) {
        app.click(dialog.getButton(button));
    }

    /** Lets the app's clock move on (its delayed and scheduled work runs as it comes due). */
    static void later(AppDriver app, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        app.settle();
    }

    // ---- the server's side ----------------------------------------------------------------------

    /** POSTs JSON to a /stub/ call of the stand-in. */
    static String stub(String path, String json) {
        return http("POST", "https://api.example" + path, json, null, null);
    }

    /** The site coordinator completes one of P-1001's tasks from the site (as the site portal does). */
    static void siteCompletes(String taskId) {
        String cookie = session("coordinator@mail.example", "Coordinat0r!");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        http("POST", "https://api.example/api/patientStudyEvents/" + taskId + "/completetask",
                "{\"completedDate\":\"" + format.format(new Date()) + "\"}", cookie, PATIENT);
    }

    private static String session(String email, String password) {
        String[] cookie = new String[1];
        http("POST", "https://api.example/api/patients/login",
                "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}", null, null, cookie);
        return cookie[0];
    }

    private static String http(String method, String url, String json, String cookie, String personated, String... setCookie) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json");
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (personated != null) {
                connection.setRequestProperty("Personated-Patient-ID", personated);
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() >= 300) {
                throw new AssertionError(method + " " + url + " -> " + connection.getResponseCode());
            }
            if (setCookie.length > 0) {
                Matcher session = Pattern.compile("X-CH-Session=[^;]+").matcher(String.valueOf(connection.getHeaderField("Set-Cookie")));
                setCookie[0] = session.find() ? session.group() : null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(method + " " + url, e);
        }
    }
}
