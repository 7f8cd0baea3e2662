package com.fenvalia.centroshealth.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotificationScheduleTest extends AppTest {

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /**
     * Reminder scheduling: alarms are set for the reminders due in the next three days only (the daily 19:00 reminder:
     * three of them, a day apart), and a repeating alarm rebuilds them every three days.
     */
    @Test
    public void remindersOfTheNextThreeDaysAreScheduled() {
        new AppDriver().signInNewPatient();
        long now = System.currentTimeMillis();
        List<ScheduledAlarm> reminders = Device.alarms(NotificationTest.EVENT);
        assertEquals(3, reminders.size());
        for (int i = 0; i < reminders.size(); i++) {
            long at = reminders.get(i).getTriggerAtMs();
            assertTrue(at > now && at <= now + TimeUnit.DAYS.toMillis(3));
            assertEquals(19, new DateTime(at).getHourOfDay());
            assertEquals(AlarmManager.RTC_WAKEUP, reminders.get(i).getType());
            if (i > 0) {
                assertEquals(TimeUnit.DAYS.toMillis(1), at - reminders.get(i - 1).getTriggerAtMs());
            }
        }
        List<ScheduledAlarm> rebuild = Device.alarms(NotificationTest.RECALCULATE);
        assertEquals(1, rebuild.size());
        assertEquals(TimeUnit.DAYS.toMillis(3), rebuild.get(0).getIntervalMs());
    }
}
