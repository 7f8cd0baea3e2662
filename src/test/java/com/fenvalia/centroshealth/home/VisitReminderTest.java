/*
 * Checks that a visit within the coming week gets exactly one reminder alarm and that firing it
 * posts a notification. The seeded study is edited so a visit falls on day 3 and is served through
 * Device.stub before sign-in. Notifications are turned on in settings, the alarm for the visit
 * receiver's action is awaited, and it is fired with the app in the background.
 */
package com.fenvalia.centroshealth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.background.Device;
import com.fenvalia.earlylook.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.util.List;

/** A visit within the week that awaits the patient's confirmation gets a reminder alarm. */
public class VisitReminderTest extends AppTest {

    /**
     * Intent action the scheduled alarms are filtered by to find the visit reminders.
     */
    private static final String VISIT = "com.fenvalia.centroshealth.intent.action.visitnotificationreceiver";

    @Before
    public void phone() {
        // Runs before each test, so the device setup is in place before the app is signed in.
        Device.likeAPhone();
    }

    /**
     * The week-2 visit moved to day 3: one alarm for it; fired while the app is away (notifications on), it asks for a
     * confirmation.
     */
    @Test
    public void visitDueWithinAWeekIsReminded() throws Exception {
        ObjectMapper json = new ObjectMapper();
        // Reads the seed study from the working directory; visits.get(1) needs at least two visits
        // in the seed, and its day is set to 3 to bring it within the week.
        ArrayNode visits = (ArrayNode) json.readTree(new File("stubs/server/seed.json")).path("study").path("visits");
        ((ObjectNode) visits.get(1)).put("day", 3);
        // The served study holds only the edited visits array, and it must be stubbed before
        // sign-in downloads the study.
        Device.stub("/stub/study", json.createObjectNode().set("visits", visits).toString());

        // The checkbox click turns push notifications on, which the reminder needs; the alarm is
        // awaited only after it.
        AppDriver app = new AppDriver().signInNewPatient().openMore(R.string.settings).click(R.id.pushNotificationChkBox);
        app.waitFor("the visit's reminder alarm", d -> !Device.alarms(VISIT).isEmpty());
        List<ScheduledAlarm> reminders = Device.alarms(VISIT);
        assertEquals(1, reminders.size());

        Device.leave(app);
        // Leaving the app first makes the fired reminder show up as a status-bar notification.
        Device.fire(reminders.get(0));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        app.waitFor("a status-bar notification", d -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // String.valueOf turns a missing text into "null", so the check below fails with that text
        // instead of throwing.
        String text = String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("Riverside Clinic"));
    }
}
