package com.fenvalia.centroshealth.more;

import com.android.volley.RequestQueue;

import java.io.Closeable;
import java.lang.reflect.Field;

/**
 * The app's singletons live in static fields: a device drops them with the app's process, but the tests share one
 * JVM, so a test would find the previous test's database, preferences and request queues. Same list as the legacy
 * tests' Legacy.endProcess (login package); to be replaced by one such step in AppTest.
 */
final class AppProcess {

    private static final String[] STATE = {"api.ApiManager#self", "api.db.DatabaseHelper#mInstance",
            "CentrosHealth#cookiePreference", "CentrosHealth#userPreferences", "CentrosHealth#userPinPreferences",
            "CentrosHealth#appVersionPreference", "CentrosHealth#nativePref", "CentrosHealth#encryptPref",
            "CentrosHealth#taskNotificationPreference", "CentrosHealth#requestQueue", "CentrosHealth#reachabilityRequestQueue",
            "Foreground#instance", "lsu.LiveStudyUpdateManager#instance", "volley.CallbackManager#instance",
            "PinVerificationLifecycleTracker#forceToShowPin", "PinVerificationLifecycleTracker#forceToNotShowPin",
            "PinVerificationLifecycleTracker#isPinVerificationInProgress", "ui.CentrosHomeActivity#appUpdated"};

    private AppProcess() {
    }

    /** Ends the app's process (call from @After): stops its queues, closes its database, drops its singletons. */
    static void end() throws Exception {
        for (String name : STATE) {
            String[] parts = name.split("#");
            Field field = Class.forName("com.fenvalia.centroshealth." + parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof RequestQueue) {
                ((RequestQueue) value).stop();
            } else if (value instanceof Closeable) {
                ((Closeable) value).close();
            }
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }
}
