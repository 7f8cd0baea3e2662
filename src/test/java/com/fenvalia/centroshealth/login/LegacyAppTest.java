package com.fenvalia.centroshealth.login;

import com.android.volley.RequestQueue;
import com.fenvalia.centroshealth.AppTest;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

/**
 * AppTest for the e-mail account and onboarding tests. The app keeps singletons in static fields, which a device drops
 * with the app's process but the tests' JVM keeps from one test to the next: the previous test's database, preferences
 * and request queues. All are dropped after each test; before it (the application is then already created), those the
 * app sets up again on first use, in case a test before left them.
 */
public abstract class LegacyAppTest extends AppTest {

    /** Set up again on first use: the database and the ApiManager over it (when the splash starts), the user's preferences. */
    private static final String[] SET_UP_ON_USE = {"api.ApiManager#self", "api.db.DatabaseHelper#mInstance",
            "CentrosHealth#userPreferences", "CentrosHealth#userPinPreferences", "CentrosHealth#cookiePreference",
            "CentrosHealth#appVersionPreference", "CentrosHealth#taskNotificationPreference",
            "PinVerificationLifecycleTracker#forceToShowPin", "PinVerificationLifecycleTracker#forceToNotShowPin",
            "PinVerificationLifecycleTracker#isPinVerificationInProgress", "ui.CentrosHomeActivity#appUpdated"};
    /** Set up when the application is created. */
    private static final String[] SET_UP_ON_CREATE = {"CentrosHealth#nativePref", "CentrosHealth#encryptPref",
            "CentrosHealth#requestQueue", "CentrosHealth#reachabilityRequestQueue", "lsu.LiveStudyUpdateManager#instance",
            "Foreground#instance", "volley.CallbackManager#instance"};

    @Before
    public void freshProcess() throws Exception {
        drop(SET_UP_ON_USE);
    }

    @After
    public void endProcess() throws Exception {
        drop(SET_UP_ON_USE);
        drop(SET_UP_ON_CREATE);
    }

    /** Stops the queues, closes the database and clears the fields. */
    private static void drop(String[] fields) throws Exception {
        for (String name : fields) {
            String[] parts = name.split("#");
            Field field = Class.forName("com.fenvalia.centroshealth." + parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof RequestQueue) {
                ((RequestQueue) value).stop();
            } else if (parts[1].equals("mInstance") && value != null) {
                value.getClass().getMethod("close").invoke(value);
            }
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }
}
