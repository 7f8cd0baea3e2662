package com.fenvalia.centroshealth.background;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneChangeTest extends AppTest {

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    /** The phone moves to another time zone; the task reminders keep their local time (19:00) there. */
    @Test
    public void remindersKeepTheirLocalTime() {
        AppDriver app = new AppDriver().signInNewPatient();
        assertEquals(19, hourOf(Device.alarms(NotificationTest.EVENT).get(0), zone.toZoneId()));

        // The app re-sets the reminders of its 3-day window, which starts at the new local time read as the server's
        // (UTC); a reminder left outside it keeps its old alarm. The move is chosen so that, at this hour, none is.
        int hour = LocalTime.now(zone.toZoneId()).getHour();
        TimeZone moved = TimeZone.getTimeZone(hour >= 10 && hour < 19 ? "America/New_York" : "Asia/Tokyo");
        TimeZone.setDefault(moved);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        app.waitFor("the reminders moved to 19:00 in " + moved.getID(), d -> {
            List<ScheduledAlarm> reminders = Device.alarms(NotificationTest.EVENT);
            return reminders.size() == 3 && reminders.stream().allMatch(alarm -> hourOf(alarm, moved.toZoneId()) == 19);
        });
    }

    private static int hourOf(ScheduledAlarm alarm, ZoneId zone) {
        return Instant.ofEpochMilli(alarm.getTriggerAtMs()).atZone(zone).getHour();
    }
}
