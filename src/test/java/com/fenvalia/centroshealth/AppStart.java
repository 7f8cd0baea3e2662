package com.fenvalia.centroshealth;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start (run-app.sh): Robolectric, the app's host here, creates the manifest's Application and launches
 * the launcher activity; the permission request is answered as a user would; then the activity and fragments
 * reached and the texts the screen shows are printed.
 */
public final class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the app inside Robolectric's Android environment. */
    public static class Host extends AppTest {
        @Test
        public void run() {
            AppDriver app = new AppDriver().launch().settle();
            System.out.println("Activity:  " + app.current().getClass().getName());
            app.fragments().forEach(fragment -> System.out.println("Fragment:  " + fragment.getClass().getName()));
            app.texts().forEach(text -> System.out.println("Shows:     " + text));
        }
    }
}
