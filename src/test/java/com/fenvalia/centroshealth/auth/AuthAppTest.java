package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;

import org.junit.After;

import java.lang.reflect.Field;

/**
 * AppTest for the sign-in tests. Robolectric keeps the app's classes, and so their statics, from one test to the
 * next, which no device does between installs: the process-wide caches (preferences, database, managers, queues,
 * the PIN lock's flags) are dropped so that the next test's app starts as a fresh install.
 */
abstract class AuthAppTest extends AppTest {

    private static final String[][] PROCESS_STATE = {
            {"CentrosHealth", "cookiePreference", "userPreferences", "userPinPreferences", "appVersionPreference",
                    "nativePref", "encryptPref", "taskNotificationPreference", "notificationInfo", "requestQueue",
                    "reachabilityRequestQueue"},
            {"api.ApiManager", "self"},
            {"api.db.DatabaseHelper", "mInstance"},
            {"volley.TransactionHelper", "instance"},
            {"lsu.LiveStudyUpdateManager", "instance"},
            {"PinVerificationLifecycleTracker", "forceToShowPin", "forceToNotShowPin", "isPinVerificationInProgress"},
    };

    /** After each test, as the process ends: the next test's Application is created before its @Before methods run. */
    @After
    public void endProcess() throws ReflectiveOperationException {
        Field database = DatabaseHelper.class.getDeclaredField("mInstance");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((DatabaseHelper) database.get(null)).close();
        }
        for (String[] state : PROCESS_STATE) {
            Class<?> type = Class.forName("com.fenvalia.centroshealth." + state[0]);
            for (int i = 1; i < state.length; i++) {
                Field field = type.getDeclaredField(state[i]);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        }
    }
}
