package com.fenvalia.centroshealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvalia.centroshealth.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Drives the app as Android would under Robolectric: launches the launcher activity, answers the permission
 * request as a user would, follows the activities each screen starts and hands results back to their callers,
 * and lets the main looper run while network replies arrive from the stand-in server.
 */
public class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;

    /** Starts the app from its launcher intent and grants the permissions the splash asks for. */
    public AppDriver launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity.class);
        return start(SplashActivity.class, intent);
    }

    public <T extends Activity> AppDriver start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.setup();
        settle();
        return this;
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the main looper and the network run until the screen stops changing, or 20 s pass. */
    public AppDriver settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (step()) {
                quiet = 0;
            } else {
                quiet++;
                sleep(60);
            }
        }
        return this;
    }

    /** Runs until the condition holds, letting the app follow its own navigation meanwhile. */
    public AppDriver waitFor(String what, Predicate<AppDriver> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.test(this)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what + "; on " + describe());
            }
            shadowOf(Looper.getMainLooper()).idle();
            step();
            sleep(40);
        }
        return this;
    }

    /** One navigation step: a permission request, a started activity or a finished one. Returns true if it acted. */
    private boolean step() {
        Activity activity = current();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return true;
        }
        Intent next = shadow.getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
                stack.add(controller);
                previous.pause();
                controller.setup();
                if (!previous.get().isFinishing()) {
                    previous.stop();
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return true;
        }
        if (activity.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            try {
                shadowOf(below.get()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            } catch (RuntimeException notForResult) {
                // the finished activity was not started for a result
            }
            finished.pause();
            if (!below.get().isFinishing()) {
                below.restart().start().resume();
            }
            finished.stop().destroy();
            return true;
        }
        return false;
    }

    /** The visible fragments of the current activity, outermost first. */
    public List<Fragment> fragments() {
        List<Fragment> out = new ArrayList<>();
        if (current() instanceof FragmentActivity) {
            collect(((FragmentActivity) current()).getSupportFragmentManager().getFragments(), out);
        }
        return out;
    }

    private static void collect(List<Fragment> fragments, List<Fragment> out) {
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) {
                out.add(fragment);
                collect(fragment.getChildFragmentManager().getFragments(), out);
            }
        }
    }

    /** The texts the current screen shows, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        texts(current().getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    public String describe() {
        StringBuilder out = new StringBuilder(current().getClass().getName());
        for (Fragment fragment : fragments()) {
            out.append(" > ").append(fragment.getClass().getSimpleName());
        }
        return out.append(" ").append(texts()).toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
