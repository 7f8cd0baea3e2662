package com.fenvalia.centroshealth.ui.questionnaire;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.earlylook.R;

import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.List;

/** What the questionnaire tests do on the screens as a user would: tap rows, buttons, scales, pull to refresh. */
public final class Screens {

    private Screens() {
    }

    /** Taps the row of the task with this name in the shown list (tasks or history). */
    static void openTask(AppDriver app, String name) {
        open(app, EventTask.class, name);
    }

    /** Taps the row of the episodic questionnaire with this name in the task list. */
    static void openEpisodic(AppDriver app, String name) {
        open(app, Questionnaire.class, name);
    }

    private static void open(AppDriver app, Class<?> type, String name) {
        ListView list = list(app);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = tagged(adapter.getView(i, null, list), type, name);
            if (row != null) {
                app.click(row);
                return;
            }
        }
        throw new AssertionError("No task " + name + " on " + app.describe());
    }

    private static ListView list(AppDriver app) {
        List<Fragment> shown = app.fragments();
        return shown.get(shown.size() - 1).getView().findViewById(android.R.id.list);
    }

    private static View tagged(View view, Class<?> type, String name) {
        Object tag = view.getTag();
        if (view.hasOnClickListeners() && type.isInstance(tag) && (tag instanceof EventTask && name.equals(((EventTask) tag).getName())
                || tag instanceof Questionnaire && name.equals(((Questionnaire) tag).getDisplayName()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tagged(((ViewGroup) view).getChildAt(i), type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with exactly this text on the current screen. */
    public static View text(AppDriver app, String text) {
        View view = AppDriver.find(app.current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on " + app.describe());
        }
        return view;
    }

    /** The check box or radio button of the choice with this text (its row passes taps on to it). */
    static View choice(AppDriver app, String text) {
        View row = text(app, text);
        while (visible(row, R.id.checkbox) == null && visible(row, R.id.radio) == null) {
            row = (View) row.getParent();
        }
        return visible(row, R.id.checkbox) != null ? visible(row, R.id.checkbox) : visible(row, R.id.radio);
    }

    /** The radio button in the given column (0 = first) of the matrix row with this text. */
    static View matrixCell(AppDriver app, String row, int column) {
        View view = text(app, row);
        while (view.findViewById(R.id.radioContainer) == null) {
            view = (View) view.getParent();
        }
        return ((ViewGroup) view.findViewById(R.id.radioContainer).findViewById(column)).getChildAt(0);
    }

    private static View visible(View parent, int id) {
        View view = parent.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE ? view : null;
    }

    /** Types into the answer field of a number or text question and confirms it with the Done item, as the screen offers. */
    static void enter(AppDriver app, String answer) {
        app.click(R.id.text);
        app.type(R.id.answer, answer);
        app.current().onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        app.settle();
    }

    /** Taps the positive button of the dialog showing, after checking its message. */
    static void confirm(AppDriver app, String message) {
        android.app.Dialog dialog = app.dialogs().get(0);
        if (AppDriver.find(dialog.getWindow().getDecorView(), message) == null) {
            throw new AssertionError("No \"" + message + "\" on " + app.describe());
        }
        tap(app, ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    public static void next(AppDriver app) {
        tap(app, app.current().findViewById(R.id.next));
    }

    /** A finger tap on the middle of the view (a disabled or unclickable view ignores it, as on a device). */
    public static void tap(AppDriver app, View view) {
        if (!view.isShown()) {
            throw new AssertionError("Not shown: " + view + " on " + app.describe());
        }
        touch(app, view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    public static void touch(AppDriver app, View view, float x, float y) {
        gesture(app, view, x, y, x, y);
    }

    /** Pulls the task list down until it refreshes, as a finger does. */
    static void pullToRefresh(AppDriver app) {
        ListView list = list(app);
        gesture(app, list, list.getWidth() / 2f, 5, list.getWidth() / 2f, 5 + 3 * list.getHeight());
    }

    /**
     * A finger on the screen, after scrolling the view into sight: the window hands the touch to whichever view takes
     * it there, as on a device.
     */
    private static void gesture(AppDriver app, View view, float x, float y, float toX, float toY) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        if (toY != y) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, at[0] + toX, at[1] + toY, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
        app.settle();
    }

    /** P-1001's state on the stand-in server. */
    static JsonNode patient() {
        return StandInServer.patient("P-1001");
    }

    /** The patient's first server task with this name (the schedule's first day). */
    static JsonNode task(JsonNode patient, String name) {
        for (JsonNode task : patient.path("tasks")) {
            if (name.equals(task.path("name").asText())) {
                return task;
            }
        }
        throw new AssertionError("No task " + name);
    }

    static JsonNode instance(JsonNode patient, String id) {
        for (JsonNode instance : patient.path("questionnaireInstances")) {
            if (id.equals(instance.path("_id").asText())) {
                return instance;
            }
        }
        throw new AssertionError("No questionnaire instance " + id);
    }

    /** Each question's answer values (or texts where there is no value): "qa1-01=1; qa1-02=2;". */
    static String answers(JsonNode instance) {
        StringBuilder out = new StringBuilder();
        for (JsonNode question : instance.path("questionsInstance")) {
            out.append(question.path("questionId").asText()).append('=');
            for (JsonNode answer : question.path("answersInstance")) {
                out.append(answer.has("value") ? answer.path("value").asText() : answer.path("text").asText()).append(';');
            }
            out.append(' ');
        }
        return out.toString().trim();
    }
}
