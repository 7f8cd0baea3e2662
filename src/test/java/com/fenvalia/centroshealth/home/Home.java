package com.fenvalia.centroshealth.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.enums.NavigationMenuEnum;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.earlylook.R;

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
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the home tests share: the rows of the visible list, taps on them, the pull gesture, and the site's and the stand-in's side. */
final class Home {

    /** P-1001's server id (seed). */
    static final String PATIENT = "5e0000000000000000001001";

    private Home() {
    }

    static CentrosHomeActivity home(AppDriver app) {
        return (CentrosHomeActivity) app.current();
    }

    /** The list the home screen shows now (tasks timeline or history; a covered screen keeps its hidden list). */
    static ListView list(AppDriver app) {
        if (!(app.current() instanceof CentrosHomeActivity) || home(app).getContent() == null || home(app).getContent().getView() == null) {
            return null;
        }
        return home(app).getContent().getView().findViewById(android.R.id.list);
    }

    /** The task and visit rows of the current list, by name, in list order. */
    static List<String> rowNames(AppDriver app) {
        List<String> names = new ArrayList<>();
        Adapter adapter = list(app) == null ? null : list(app).getAdapter();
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
        Adapter adapter = list(app) == null ? null : list(app).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof TaskEntity && name.equals(((TaskEntity) item).getName())) {
                return (TaskEntity) item;
            }
        }
        return null;
    }

    /** Taps the first row of the current list named so. */
    static AppDriver tap(AppDriver app, String name) {
        return tap(app, item -> name.equals(item.getName()));
    }

    /** Scrolls the list to the first row whose item matches and taps it where the app listens for taps. */
    static AppDriver tap(AppDriver app, Predicate<TaskEntity> which) {
        ListView list = list(app);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TaskEntity && which.test((TaskEntity) item)) {
                scrollTo(list, i);
                View target = tagged(list, list.getAdapter().getItem(i));
                if (target != null) {
                    return app.click(target);
                }
            }
        }
        throw new AssertionError("No such row to tap on " + app.describe());
    }

    /** Shows the row at the top of the list, as scrolling there does. */
    private static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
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
        scrollTo(list, 0);
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 900; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 900, 0));
        return app.settle();
    }

    /** Taps the home screen's tab of that menu. */
    static AppDriver tab(AppDriver app, NavigationMenuEnum menu) {
        ViewGroup tabs = app.current().findViewById(R.id.home_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getTag() == menu) {
                return app.click(tabs.getChildAt(i));
            }
        }
        throw new AssertionError("No tab " + menu + " on " + app.describe());
    }

    /** The home screen's options menu as now prepared (its items shown or hidden for the current screen). */
    static Menu menu(AppDriver app) {
        app.current().invalidateOptionsMenu();
        app.settle();
        return shadowOf(app.current()).getOptionsMenu();
    }

    /** The text of a view of the screen shown now (on the home screen: of its current page, not a covered one). */
    static String text(AppDriver app, int id) {
        View screen = app.current() instanceof CentrosHomeActivity && home(app).getContent() != null
                ? home(app).getContent().requireView() : app.current().getWindow().getDecorView();
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The alert dialog now showing, or null. */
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

    // ---- the server's side ----------------------------------------------------------------------

    /** One of P-1001's tasks or visits ("tasks", "visits") as the server holds it, by id. */
    static JsonNode onServer(String list, String id) {
        return onServer(list, "_id", id);
    }

    /** The server's id of P-1001's task or visit ("tasks", "visits") of that name. */
    static String serverId(String list, String name) {
        return onServer(list, "name", name).get("_id").asText();
    }

    private static JsonNode onServer(String list, String field, String value) {
        for (JsonNode item : StandInServer.patient("P-1001").get(list)) {
            if (value.equals(item.get(field).asText())) {
                return item;
            }
        }
        throw new AssertionError("No " + value + " in the server's " + list);
    }

    /** A time as the server writes it. */
    static String serverDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** POSTs JSON to a /stub/ call of the stand-in. */
    static String stub(String path, String json) {
        return http("POST", "https://api.example" + path, json, null, null);
    }

    /** The site coordinator completes one of P-1001's tasks from the site (as the site portal does). */
    static void siteCompletes(String taskId) {
        String cookie = session("coordinator@mail.example", "Coordinat0r!");
        http("POST", "https://api.example/api/patientStudyEvents/" + taskId + "/completetask",
                "{\"completedDate\":\"" + serverDate(System.currentTimeMillis()) + "\"}", cookie, PATIENT);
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
