package com.fenvalia.centroshealth;

import androidx.startup.InitializationProvider;

import com.android.volley.RequestQueue;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the tests that run the app: Robolectric creates the manifest's Application; the device key store and
 * the manifest's start-up provider (which Robolectric doesn't create) are set up as on a device, and the stand-in
 * server is put back to its seed data. Robolectric keeps the app's classes, and so their statics, from one test to
 * the next, which no device does between installs: the process-wide state (application, preferences, database,
 * managers, queues, the PIN lock's switches, the update prompt's flags) is dropped after each test, as the process
 * would end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final String[][] PROCESS_STATE = {
            {"CentrosHealth", "context", "cookiePreference", "userPreferences", "userPinPreferences", "appVersionPreference",
                    "nativePref", "encryptPref", "taskNotificationPreference", "notificationInfo", "requestQueue",
                    "reachabilityRequestQueue"},
            {"CentrosApplication", "context"},
            {"api.ApiManager", "self"},
            {"api.db.DatabaseHelper", "mInstance"},
            {"volley.TransactionHelper", "instance"},
            {"volley.CallbackManager", "instance"},
            {"lsu.LiveStudyUpdateManager", "instance"},
            {"Foreground", "instance"},
            {"ui.CentrosHomeActivity", "appUpdated"},
            {"utils.AppUtils", "isAppComingForegroundFromBackground"},
            {"PinVerificationLifecycleTracker", "forceToShowPin", "forceToNotShowPin", "isPinVerificationInProgress"},
    };

    @BeforeClass
    public static void deviceKeyStore() {
        FakeAndroidKeyStore.install();
    }

    @Before
    public void startupProvider() {
        StandInServer.reset();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.fenvalia.earlylook.androidx-startup");
    }

    /** Stops the app's queues, closes its database and drops its singletons. */
    @After
    public void endProcess() throws ReflectiveOperationException {
        for (String[] state : PROCESS_STATE) {
            Class<?> type = Class.forName("com.fenvalia.centroshealth." + state[0]);
            for (int i = 1; i < state.length; i++) {
                Field field = type.getDeclaredField(state[i]);
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof RequestQueue) {
                    ((RequestQueue) value).stop();
                } else if (value instanceof DatabaseHelper) {
                    ((DatabaseHelper) value).close();
                }
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        }
        CentrosHealth.resetDaysRemaining();
    }
}
