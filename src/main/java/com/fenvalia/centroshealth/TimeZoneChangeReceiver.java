/*
 * Handles a time-zone broadcast by copying the platform's default zone into Joda-Time's default.
 * For the time-zone-changed action it then reschedules event and visit alarms and, for a logged-in
 * user, recalculates timed tasks. These updates start asynchronously, and this method does not
 * wait for them.
 */
package com.fenvalia.centroshealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.utils.Log;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeZoneChangeReceiver extends BroadcastReceiver {

    private static Logger LOGGER = LoggerFactory.getLogger(TimeZoneChangeReceiver.class);
    private static String TAG = TimeZoneChangeReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Joda-Time keeps its own default zone, so without this its date calculations would
            // keep using the old zone. A zone Joda cannot map makes forTimeZone throw
            // IllegalArgumentException, which is logged, and the receiver carries on.
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
            LOGGER.info("Time zone changed in receiver to " + TimeZone.getDefault());
            Log.i(TAG, "Time zone changed to " + TimeZone.getDefault());
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "Can not update timezone for joda time", ex);
            LOGGER.error("Can not update timezone " + TimeZone.getDefault() + " in receiver for joda time", ex);
        }


        // The zone update above runs for any action delivered here. Only this action reschedules
        // alarms and tasks.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_TIMEZONE_CHANGED)) {

            final ApiManager apiManager = ApiManager.getInstance();

            if (apiManager != null) {

                apiManager.getEventManager().recalculateEventAlarms().subscribe();

                apiManager.getVisitManager().setupVisitAlarmsAsync().subscribe();

                if (CentrosHealth.getEventChangeManager().getState().isLoggedIn()) {
                    apiManager.getEventManager().recalculateTimedTasks().subscribe(
                            () -> LOGGER.debug("Complete recalculate generated timed tasks after time zone was changed"),
                            error -> LOGGER.error("Fail recalculate generated timed tasks after time zone was changed:{}", error.getMessage()));
                }
            }
        }
    }
}
