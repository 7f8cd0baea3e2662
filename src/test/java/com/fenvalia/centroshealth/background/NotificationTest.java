/*
 * Drives the reminder alarms set at sign-in through three cases in turn: notifications off, app
 * open and app in the background. Each case fires the next of the scheduled event alarms, which
 * Device.alarms returns earliest first, so the test needs at least three of them.
 */
package com.fenvalia.centroshealth.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.NotificationDialogActivity;
import com.fenvalia.earlylook.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.List;

public class NotificationTest extends AppTest {

    /**
     * Actions carried by the app's reminder and rebuild alarms; Device.alarms picks scheduled
     * alarms by these, and NotificationScheduleTest uses both.
     */
    static final String EVENT = "com.fenvalia.centroshealth.intent.action.eventnotificationreceiver";
    static final String RECALCULATE = "com.fenvalia.centroshealth.intent.action.eventnotificationrecalculate";

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /**
     * A task reminder's alarm shows nothing while the patient has notifications off; with them on, a dialog
     * while the app is open and a status-bar notification while it is not, each leading into the app.
     */
    @Test
    public void taskRemindersInAndOutOfTheApp() throws Exception {
        AppDriver app = new AppDriver().signInNewPatient();
        List<ScheduledAlarm> reminders = Device.alarms(EVENT);
        // A newly signed-in patient has notifications off, so this alarm must leave the home
        // screen with no dialog. settle lets the broadcast run before the check.
        Device.fire(reminders.get(0));
        app.settle();
        assertTrue(app.describe(), app.current() instanceof CentrosHomeActivity && app.dialogs().isEmpty());

        // Ticking the settings checkbox turns notifications on for the two remaining alarms.
        app.openMore(R.string.settings);
        app.click(R.id.pushNotificationChkBox);
        Device.fire(reminders.get(1));
        app.waitFor("the reminder dialog", d -> d.current() instanceof NotificationDialogActivity);
        // The whole dialog is compared in view order: title, message, then the Cancel and Ok
        // buttons.
        assertEquals(Arrays.asList("Daily Symptoms", "Time for your daily symptoms.", "Cancel", "Ok"), AppDriver.texts(app.dialogs().get(0).getWindow().getDecorView()));
        app.click(((AlertDialog) app.dialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE));
        app.waitFor("the home screen", d -> d.current() instanceof CentrosHomeActivity);

        // With the app stopped, the same kind of alarm posts a status-bar notification instead of
        // a dialog.
        Device.leave(app);
        Device.fire(reminders.get(2));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        app.waitFor("a status-bar notification", d -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Time for your daily symptoms.", posted.extras.getString(Notification.EXTRA_TEXT));
        // Opening the notification after time away passes through the PIN check before reaching
        // home.
        posted.contentIntent.send();
        app.waitFor("the PIN check", d -> d.fragment(VerifyPasswordFragment.class) != null);
        app.enterPin(AppDriver.PIN);
        app.waitFor("the home screen", d -> d.current() instanceof CentrosHomeActivity);
    }
}
