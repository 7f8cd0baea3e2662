/*
 * Receives broadcast alarms and turns them into visit and event reminders, or re-arms alarms.
 * onReceive first reads an in-app preference and drops every broadcast when it is off; otherwise
 * it dispatches on the intent action. The recalculate action re-arms event and visit alarms. The
 * visit and event actions parse a JSON extra, look up the matching task and decide whether to show
 * anything. Depending on Foreground's state, a reminder is posted to the status bar through
 * sendVisitNotification or sendEventNotification, or shown as an in-app dialog through
 * notificationInForeground; after posting, cancelCurrentIntent cancels the alarm that delivered
 * the broadcast.
 */
package com.fenvalia.centroshealth;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.CalendarDayEvent;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.enums.EventStatusEnum;
import com.fenvalia.centroshealth.enums.VisitConfirmation;
import com.fenvalia.centroshealth.ui.NotificationDialogActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.NotificationUtilsKt;
import com.fenvalia.centroshealth.utils.TaskUtils;
import com.fenvalia.earlylook.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EventNotificationReceiver handles alarm triggering for event notification
 */
public class EventNotificationReceiver extends BroadcastReceiver {

    /**
     * Tag for the app's Log wrapper calls; the slf4j logger below records the notification trace
     * messages.
     */
    private static final String TAG = EventNotificationReceiver.class.getCanonicalName();

    private static final Logger logger = LoggerFactory.getLogger(EventNotificationReceiver.class);

    /**
     * Static, so it is shared by every receiver instance; it is filled lazily by getAlarmManager.
     */
    private static AlarmManager alarmManager;

    /**
     * The same id is used when creating the channel and on every builder. On Android O and later,
     * a notification naming a channel that was never created is not shown.
     */
    private String CHANNEL_ID = "Engage_channel_01";

    /**
     * Cached per receiver instance by getNotificationChannel; registering an existing channel id
     * again with NotificationManager does not create a duplicate channel.
     */
    private NotificationChannel mChannel;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The preference is read through the application context; MODE_MULTI_PROCESS asks the
        // framework to reload the file when another process has changed it.
        SharedPreferences settings = CentrosHealth.getAppContext().getSharedPreferences("centros_user_pref", Context.MODE_MULTI_PROCESS);
        // Defaults to false, so a missing key or a missing preferences object means every
        // broadcast is dropped below.
        boolean handleNotifications = false;
        if (settings != null)
            handleNotifications = settings.getBoolean("pushNotificationKey", false);

        // Logs both the system-level notification state and the in-app toggle, but only the in-app
        // toggle gates handling below.
        logger.info("NotificationInvestigation. EventNotificationReceiver called, notifications enabled: " + "system=" + NotificationUtilsKt.areNotificationsEnabled(context) + ", Engage app=" + handleNotifications + ", action is: " + (intent != null ? intent.getAction() : "empty"));

        // With the in-app toggle off, even the recalculate action is skipped, so no alarms are
        // re-armed here. The extra is parsed only to log which notification is being discarded.
        if (!handleNotifications) {
            String jsonObjectExtra = intent.getStringExtra("notificationObject");
            if (!TextUtils.isEmpty(jsonObjectExtra)) {
                String notificationId = null;
                try {
                    JSONObject notificationObject = new JSONObject(jsonObjectExtra);
                    // optString returns an empty string instead of throwing when the key is
                    // absent.
                    notificationId = notificationObject.optString("notificationId");
                    logger.info("Purging notfication with notificationId: {} with notification functionality {}", notificationId, "disabled");
                } catch (JSONException e) {
                    // A malformed extra is only logged; the method still returns without showing
                    // anything.
                    Log.e(TAG, e.getMessage());
                }
            }
            return;
        }

        // Actions not listed in the switch fall through and do nothing.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "com.fenvalia.centroshealth.intent.action.eventnotificationrecalculate":
                    // Both recalculations run asynchronously and this method returns before they
                    // finish; only the event chain logs on success.
                    ApiManager.getInstance().getEventManager().recalculateEventAlarms()
                            .subscribe(aList ->
                                    Log.i(EventNotificationReceiver.class.getName(), "Reset alarms in response to intent: com.fenvalia.centroshealth.intent.action.eventnotificationrecalculate"));
                    ApiManager.getInstance().getVisitManager().setupVisitAlarmsAsync().subscribe();
                    break;

                case "com.fenvalia.centroshealth.intent.action.visitnotificationreceiver":
                    try {
                        String notificationObjectValue = intent.getStringExtra("notificationObject");

                        // A missing or empty payload ends visit handling without a log entry.
                        if (TextUtils.isEmpty(notificationObjectValue)) {
                            return;
                        }

                        VisitTask visitTask;
                        JSONObject notificationObject = new JSONObject(notificationObjectValue);
                        String localPushNotificationMessage = notificationObject.optString("localPushNotificationMessage");
                        String notificationId = notificationObject.optString("notificationId");
                        // optInt returns 0 when the key is missing, so the request code and
                        // notification id derived from it below would then be 0.
                        int patientEventId = notificationObject.optInt("patientEventId");
                        // The payload's notificationId serves as the visit task id for this
                        // lookup, and later as the tag passed to notify.
                        visitTask = ApiManager.getInstance().getVisitManager().getVisitTaskById(notificationId);

                        logger.info("Purging notfication with notificationId: {} with notification functionality {}", notificationId, "enabled");

                        // A found task can lead to a reminder. A missing task is treated as a
                        // deleted ad hoc visit, and a plain status-bar message is posted instead.
                        if (visitTask != null) {
                            String visitTime = null;

                            // A reminder is built only when the visit starts now or later and its
                            // acknowledgment status matches neither the accepted nor the rejected
                            // title, compared case-insensitively. For example, a visit whose
                            // status equals the accepted title, or one that started a minute ago,
                            // produces nothing.
                            if (visitTask.getStartDateTimeInMSeconds() >= DateUtils.getCurrentMillis() && !visitTask.getAcknowledgment().getStatus().equalsIgnoreCase(VisitConfirmation.ACCEPTED_VISIT.getTitle()) && !visitTask.getAcknowledgment().getStatus().equalsIgnoreCase(VisitConfirmation.REJECTED_VISIT.getTitle())) {
                                visitTime = TaskUtils.getVisitDetailsText(visitTask);

                                // The task is rewritten in memory so the dialog or detail screen
                                // shows the visit details text as the description, the
                                // acknowledgement title as the name and the pushed message as the
                                // notes. sendVisitNotification reads the notes set here.
                                CalendarDayEvent calendarDayEvent = new CalendarDayEvent();
                                calendarDayEvent.setDescription(visitTime);
                                visitTask.setCalenderDayEvent(calendarDayEvent);
                                visitTask.setName(CentrosHealth.getAppContext().getString(R.string.visit_acknowledgement_title));
                                visitTask.setNotes(localPushNotificationMessage);

                                // In the background, the visit manager's status-bar allow check
                                // gates the notification, and the visit is marked as shown before
                                // the notification is posted.
                                if (Foreground.get().isBackground()) {
                                    if (ApiManager.getInstance().getVisitManager().allowStatusBarNotificationForVisitId(visitTask.getId())) {
                                        ApiManager.getInstance().getVisitManager().statusBarNotificationWasShownForVisitId(visitTask.getId());
                                        sendVisitNotification(context, intent, localPushNotificationMessage, notificationId, patientEventId, visitTask);
                                    }
                                } else {

                                    // In the foreground, a dialog opens only when none is already
                                    // in progress and the visit manager allows an in-app notice;
                                    // the whole task is passed under CLASS_OBJECT.
                                    if (!NotificationDialogActivity.isNotificationInProgress() && ApiManager.getInstance().getVisitManager().allowInAppNotificationForVisitId(visitTask.getId())) {
                                        logger.info("Application in {} during {} ", "Foreground", "Visit notification");
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("CLASS_OBJECT", visitTask);
                                        bundle.putBoolean("isFromNotification", true);
                                        ApiManager.getInstance().getVisitManager().inAppNotificationWasShownForVisitId(visitTask.getId());
                                        notificationInForeground(localPushNotificationMessage, bundle);
                                    }
                                }

                            }
                        } else {
                            Log.i(EventNotificationReceiver.class.getName(), "This is for Adhoc visit delete");
                            // In the ad hoc delete path, the notification carries no task details;
                            // the pushed message is its title, body and expanded text.
                            NotificationManager mNotificationManager =
                                    (NotificationManager) CentrosHealth.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

                            // Channels exist only from Android O; on older versions
                            // NotificationCompat ignores the builder's channel id.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null) {
                                mNotificationManager.createNotificationChannel(getNotificationChannel(context));
                            }

                            NotificationCompat.Builder mBuilder =
                                    new NotificationCompat.Builder(context, CHANNEL_ID);
                            mBuilder.setSmallIcon(AppUtils.getSmallNotificationIcon());

                            mBuilder.setContentTitle(localPushNotificationMessage);
                            mBuilder.setAutoCancel(true);
                            mBuilder.setOnlyAlertOnce(false);
                            mBuilder.setChannelId(CHANNEL_ID);
                            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                            bigTextStyle.bigText(localPushNotificationMessage);
                            mBuilder.setStyle(bigTextStyle);
                            mBuilder.setContentText(localPushNotificationMessage);
                            // DEFAULT_ALL asks for default sound, vibration and lights; on Android
                            // O and later, the channel's importance governs these instead.
                            mBuilder.setDefaults(Notification.DEFAULT_ALL);

                            // A tap opens the detail screen with no task attached, only the
                            // isFromNotification flag.
                            Intent resultIntent = new Intent(CentrosHealth.getAppContext(), ShowNotificationDetailActivity.class);
                            resultIntent.putExtra("isFromNotification", true);

                            // NEW_TASK is required because the activity is started from a
                            // non-activity context; CLEAR_TOP brings an existing instance to the
                            // top, clearing the activities above it.
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            PendingIntent resultPendingIntent;
                            // From Android S, every PendingIntent must declare its mutability, so
                            // FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT replaces the
                            // extras of an existing PendingIntent that has the same request code,
                            // here patientEventId.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                resultPendingIntent = PendingIntent.getActivity(
                                        CentrosHealth.getAppContext(),
                                        patientEventId,
                                        resultIntent,
                                        (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                            } else {
                                resultPendingIntent = PendingIntent.getActivity(
                                        CentrosHealth.getAppContext(),
                                        patientEventId,
                                        resultIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                            }

                            mBuilder.setContentIntent(resultPendingIntent);

                            if (mNotificationManager != null) {
                                // A later notify with the same tag and id replaces this
                                // notification rather than stacking beside it; the alarm that
                                // fired this broadcast is then cancelled.
                                mNotificationManager.notify(notificationId, patientEventId, mBuilder.build());
                                cancelCurrentIntent(intent, patientEventId);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON ends visit handling with only a log entry; nothing is
                        // posted.
                        Log.e(TAG, e.getMessage());
                    }
                    break;

                case "com.fenvalia.centroshealth.intent.action.eventnotificationreceiver":
                    try {

                        String notificationObjectValue = intent.getStringExtra("notificationObject");
                        if (TextUtils.isEmpty(notificationObjectValue)) {
                            logger.info("NotificationInvestigation. Event notification object is empty!");
                            return;
                        }

                        EventTask eventTask;

                        JSONObject notificationObject = new JSONObject(notificationObjectValue);
                        String notificationId = notificationObject.optString("notificationId");
                        String localPushNotificationMessage = notificationObject.optString("localPushNotificationMessage");
                        // optBoolean defaults to false, so a completed or missed event is
                        // announced only when the payload sets this flag.
                        boolean sendEvenIfCompleted = notificationObject.optBoolean("sendEvenIfCompleted");
                        int patientEventId = notificationObject.optInt("patientEventId");

                        // Unlike visits, a missing event produces no notification at all; it is
                        // only logged.
                        eventTask = ApiManager.getInstance().getEventManager().getEventById(notificationId);

                        if (eventTask == null) {
                            logger.info("NotificationInvestigation. NotificationEvent is null!");
                        } else {
                            logger.info("NotificationInvestigation. NotificationEvent, id: " + eventTask.getId() + ", name: " + eventTask.getName() + ", status: " + eventTask.getCompletionStatus() + ", allowLateCompletion: " + eventTask.isAllowLateCompletion() + ", sendEvenIfCompleted flag is: " + sendEvenIfCompleted);
                        }

                        // checkForNotificationToAppear combines completion, the event's own notify
                        // rule and the payload flag; its comment lists the cases.
                        if (eventTask != null && checkForNotificationToAppear(eventTask.isComplete(), sendEvenIfCompleted, eventTask)) {
                            logger.info("NotificationInvestigation. Event is valid, continue with composing notification");
                            // The same bundle becomes the dialog extras in the foreground or the
                            // tap-intent extras in the background, so both screens receive eventId
                            // and isFromNotification.
                            Bundle bundle = new Bundle();
                            bundle.putString("eventId", notificationId);
                            bundle.putBoolean("isFromNotification", true);

                            logger.info("Purging notfication with notificationId: {} with notification functionality {}", notificationId, "enabled");

                            // The dialog is used only when the app is in front and no dialog is
                            // already showing. Otherwise the event falls back to the status bar,
                            // even while the app is in the foreground.
                            if (!Foreground.get().isBackground() && !NotificationDialogActivity.isNotificationInProgress()) {
                                // Foreground
                                logger.info("Application in {} during {} ", "Foreground", "Event notification");

                                // The dialog body prefers the pushed message, then the event
                                // description; with neither, no dialogText key is set. The event
                                // name becomes the dialog title.
                                if (!TextUtils.isEmpty(localPushNotificationMessage)) {
                                    bundle.putString("dialogText", localPushNotificationMessage);
                                } else if (!TextUtils.isEmpty(eventTask.getDescription())) {
                                    bundle.putString("dialogText", eventTask.getDescription());
                                }

                                notificationInForeground(eventTask.getName(), bundle);
                            } else {
                                sendEventNotification(context, intent, notificationId, localPushNotificationMessage, patientEventId, eventTask, bundle);
                            }
                        }

                    } catch (JSONException e) {
                        // JSON errors are logged at info level and end handling for this event.
                        logger.info("NotificationInvestigation. Exception during notification, details: " + e.getMessage());
                    }
                    break;
            }
        }
    }

    /**
     * Posts the status-bar reminder for a pending visit. The pushed message is the title; the
     * notes set in onReceive become the body and enable the expanded text, and with empty notes
     * there is no body. The tap opens the detail screen with the whole VisitTask under
     * CLASS_OBJECT. The visit id is both the PendingIntent request code and the notification id,
     * while patientEventId is used only to cancel the alarm.
     */
    private void sendVisitNotification(Context context, Intent intent, String localPushNotificationMessage, String notificationId, int patientEventId, VisitTask visitTask) {
        // Background
        logger.info("Application in {} during {} ", "Background", "Visit notification");
        NotificationManager mNotificationManager =
                (NotificationManager) CentrosHealth.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(getNotificationChannel(context));
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID);
        mBuilder.setSmallIcon(AppUtils.getSmallNotificationIcon());

        mBuilder.setContentTitle(localPushNotificationMessage);
        mBuilder.setAutoCancel(true);
        mBuilder.setOnlyAlertOnce(false);
        mBuilder.setChannelId(CHANNEL_ID);
        if (!TextUtils.isEmpty(visitTask.getNotes())) {
            mBuilder.setContentText(visitTask.getNotes());
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(localPushNotificationMessage);
            mBuilder.setStyle(bigTextStyle);
        }
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        Intent resultIntent = new Intent(CentrosHealth.getAppContext(), ShowNotificationDetailActivity.class);
        resultIntent.putExtra("CLASS_OBJECT", visitTask);
        resultIntent.putExtra("isFromNotification", true);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = PendingIntent.getActivity(
                    CentrosHealth.getAppContext(),
                    visitTask.getVisitId(),
                    resultIntent,
                    (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            resultPendingIntent = PendingIntent.getActivity(
                    CentrosHealth.getAppContext(),
                    visitTask.getVisitId(),
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        mBuilder.setContentIntent(resultPendingIntent);

        if (mNotificationManager != null) {
            // The tag notificationId together with getVisitId identifies this notification, so a
            // repeated reminder for the same visit replaces the earlier one.
            mNotificationManager.notify(notificationId, visitTask.getVisitId(), mBuilder.build());
            cancelCurrentIntent(intent, patientEventId);
        }
    }

    /**
     * Posts the status-bar notification for an event. With a pushed message, the app name is the
     * title and the message is the body and expanded text; without one, the event name and
     * description are used. The bundle built in onReceive becomes the tap intent's extras.
     * getEventId is both the request code and the notification id, so repeats for one event
     * replace each other.
     */
    private void sendEventNotification(Context context, Intent intent, String notificationId, String localPushNotificationMessage, int patientEventId, EventTask eventTask, Bundle bundle) {
        logger.info("Application in {} during {} ", "Background", "Event notification");
        NotificationManager mNotificationManager =
                (NotificationManager) CentrosHealth.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(getNotificationChannel(context));
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID);
        mBuilder.setSmallIcon(AppUtils.getSmallNotificationIcon());
        mBuilder.setAutoCancel(true);
        mBuilder.setOnlyAlertOnce(false);
        mBuilder.setChannelId(CHANNEL_ID);
        if (!TextUtils.isEmpty(localPushNotificationMessage)) {
            // If a local push message exists, use it for the notification message
            mBuilder.setContentText(localPushNotificationMessage);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(localPushNotificationMessage);
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setContentTitle(AppUtils.getApplicationName(context));
        } else {
            mBuilder.setContentTitle(eventTask.getName());
            mBuilder.setContentText(eventTask.getDescription());
        }
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        Intent resultIntent = new Intent(CentrosHealth.getAppContext(), ShowNotificationDetailActivity.class);
        resultIntent.putExtras(bundle);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Log.i(TAG, "intent id is " + eventTask.getEventId());
        PendingIntent resultPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = PendingIntent.getActivity(
                    CentrosHealth.getAppContext(),
                    eventTask.getEventId(),
                    resultIntent,
                    (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            resultPendingIntent = PendingIntent.getActivity(
                    CentrosHealth.getAppContext(),
                    eventTask.getEventId(),
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        mBuilder.setContentIntent(resultPendingIntent);

        if (mNotificationManager != null) {
            logger.info("NotificationInvestigation. NotificationManager is not null and notification should appear in a status bar now");
            mNotificationManager.notify(notificationId, eventTask.getEventId(), mBuilder.build());
            // The alarm is matched by patientEventId, which may differ from the event id used for
            // notify above.
            cancelCurrentIntent(intent, patientEventId);
        }
    }

    /**
     * In case foreground show custom notification to user
     *
     * @param message - notification text message
     */
    private void notificationInForeground(String message, Bundle bundle) {
        // A null bundle is replaced so that either the stored info or the dialog title key can
        // still be written.
        if (bundle == null)
            bundle = new Bundle();
        // Pin verification is in progress, so store the notification info instead of showing it
        if (PinVerificationLifecycleTracker.isPinVerificationInProgress()) {
            // Only one pending notice is kept, so a later one arriving during PIN verification
            // overwrites an earlier one. The stored bundle lacks dialogTitle, which is added only
            // on the direct path below.
            CentrosHealth.notificationInfo = new NotificationInfo(
                    message,
                    bundle);
            return;
        }

        // The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
        // required.
        Intent dialogIntent = new Intent(CentrosHealth.getAppContext(), NotificationDialogActivity.class);
        // The title is written into the caller's bundle, so the caller's object is changed as
        // well.
        bundle.putString("dialogTitle", message);
        dialogIntent.putExtras(bundle);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CentrosHealth.getAppContext().startActivity(dialogIntent);
    }

    /**
     * Use this method to reuse alarm manager
     *
     * @return app alarm manager object
     */
    private static AlarmManager getAlarmManager() {
        // Fetched once from the application context, then reused across all receiver instances
        // through the static field.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) CentrosHealth.getAppContext().getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }

    /**
     * If notification received once this method should cancel current intent for specific notification
     * In order to not trigger notification too many times
     *
     * @param intent received
     */
    public void cancelCurrentIntent(Intent intent, int patientEventId) {
        // Cancel current intent
        PendingIntent currentPendingIntent = null;
        // Recreates the broadcast PendingIntent from the received intent, with patientEventId as
        // the request code. FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent first,
        // and the new one is then handed to AlarmManager.cancel to drop a matching alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            currentPendingIntent = PendingIntent.getBroadcast(CentrosHealth.getAppContext(), patientEventId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            currentPendingIntent = PendingIntent.getBroadcast(CentrosHealth.getAppContext(), patientEventId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        getAlarmManager().cancel(currentPendingIntent);
    }

    /**
     * Returns true in three cases: the event is incomplete and its type wants notifying; it is
     * complete and sendEvenIfCompleted is set; or its status is MISSED and sendEvenIfCompleted is
     * set. The MISSED case therefore matters only for incomplete events. For example, an
     * incomplete MISSED event whose shouldNotifyUser is false shows only when the flag is true.
     * With the flag false, a completed event never shows.
     */
    private boolean checkForNotificationToAppear(boolean isComplete, boolean sendEvenIfCompleted, EventTask eventTask) {
        boolean shouldAppearBasedOnEventType = eventTask.shouldNotifyUser();
        EventStatusEnum eventStatusEnum = eventTask.getCompletionStatus();
        if (!isComplete && shouldAppearBasedOnEventType)
            return true;
        if (isComplete && sendEvenIfCompleted)
            return true;
        else return eventStatusEnum == EventStatusEnum.MISSED && sendEvenIfCompleted;
    }

    /**
     * Returns the app's notification channel, creating it on first use
     *
     * @param context used to get access to the context of the app
     * @return the notification channel
     */
    private NotificationChannel getNotificationChannel(Context context) {
        // The channel name comes from app_label, with default importance. Once a channel exists,
        // the app cannot raise its importance later; only the user can change it.
        if (mChannel == null) {
            CharSequence name = context.getString(R.string.app_label);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        }
        return mChannel;
    }

    /**
     * Removes every notification this app has posted, not only those from this receiver; it is
     * static so it can be called without a receiver instance.
     */
    public static void clearAllNotifications() {
        NotificationManager mNotificationManager = (NotificationManager) CentrosHealth.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }
}
