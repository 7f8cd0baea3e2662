package com.fenvalia.centroshealth.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.EventNotificationReceiver;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.TimeBoundEventTask;
import com.fenvalia.centroshealth.api.model.questionproperty.NumberConditionalRule;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.earlylook.R;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.reactivex.Observable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities commonly used in the application
 */
public final class AppUtils {


    private static boolean isUserFromOtherActivity;
    private static boolean isAppComingForegroundFromBackground;
    private static AlarmManager alarmManager;
    /**
     * Holds only the most recently built PendingIntent and is overwritten on every schedule or
     * cancel.
     */
    private static PendingIntent pendingIntent;

    private static final char[] hexDigitsUpperCase = "0123456789ABCDEF".toCharArray();

    private static final Logger logger = LoggerFactory.getLogger(AppUtils.class);

    private static AtomicBoolean isRunningTest;

    public static void setIsUserFromOtherActivity(boolean isUserFromOtherActivity) {
        AppUtils.isUserFromOtherActivity = isUserFromOtherActivity;
    }

    public static boolean isUserFromOtherActivity() {
        return isUserFromOtherActivity;
    }

    public static void setIsAppComingForegroundFromBackground(boolean isAppComingForegroundFromBackground) {
        AppUtils.isAppComingForegroundFromBackground = isAppComingForegroundFromBackground;
    }

    public static boolean isAppComingForegroundFromBackground() {
        return isAppComingForegroundFromBackground;
    }

    private static AlarmManager getAlarmManager() {
        // Looked up once and reused for all later scheduling and cancelling.
        if (alarmManager == null) {
            alarmManager =
                    (AlarmManager) CentrosHealth.getAppContext().getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }

    /**
     * Determine the validity of an e-mail address.
     *
     * @param email the e-mail address to test for validity
     * @return true if the e-mail address matches a known valid pattern, false otherwise
     */
    public static boolean isValidEmail(CharSequence email) {
        // Null and empty input are rejected before the pattern runs.
        if (TextUtils.isEmpty(email)) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Opens url in external app.
     *
     * @param url The url which will be opened.
     */
    public static void openLink(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the activity is started from the application context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Checking for handlers first keeps startActivity from throwing ActivityNotFoundException.
        boolean appHasWebBrowserActivities = appHasBrowserActivities(intent);

        if (appHasWebBrowserActivities) {
            CentrosHealth.getAppContext().startActivity(intent);
            logger.info("Launched external {} app for url {}", "Browser");
            logger.info("External URL launched: {}", url);
        } else {
            logger.info("Fail to launch external {} app for url: {}", "Browser", url);
        }
    }

    /**
     * Check to see if the app has an activity registered for the intent. If the app doesn't have one, we need to
     * handle the lack of browser in the calling method.
     *
     * @param intent The intent to check if there is an activity available
     * @return True if there are browser activities, false otherwise
     */
    private static boolean appHasBrowserActivities(Intent intent) {
        PackageManager packageManager = CentrosHealth.getAppContext().getPackageManager();
        List list = packageManager.queryIntentActivities(intent, 0);
        int listSize = list.size();
        return (listSize > 0);
    }

    public static boolean isPlayMarketAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        // Both checks must pass: the store package is installed, and something handles the market
        // scheme. The query string only serves as a probe.
        return isPackageAvailable("com.android.vending", pm)
                && isActivityAvailableForUri("market://search?q=foo", pm);
    }

    public static String getInstallUri(Context context) {
        // Returns one of two fixed names depending on store availability.
        return isPlayMarketAvailable(context) ? "androidInstallUri" : "androidInstallFallbackUri";
    }

    private static boolean isPackageAvailable(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return false;
    }

    private static boolean isActivityAvailableForUri(String uriString, PackageManager pm) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriString));
        List l = pm.queryIntentActivities(intent, 0);
        return !l.isEmpty();
    }


    /**
     * Make a phone call
     *
     * @param calledNumber the number to dial
     */
    public static void callToNo(String calledNumber) {
        if (appHasDialActivities()) {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.setData(Uri.parse("tel:" + calledNumber));
            CentrosHealth.getAppContext().startActivity(callIntent);
            logger.info("Launched external {} app for url {}", "Call");
        } else {
            logger.error("Call failed due to no dial activity", "Call");
            Log.e(AppUtils.class.getSimpleName(), "Call failed due to no dial activity");
        }
    }


    /**
     * Check to see if the app has a dialer registered. If the app doesn't have one, we need to
     * handle the lack of dialer in the calling method.
     *
     * @return True if there are dial activities, false otherwise
     */
    private static boolean appHasDialActivities() {
        PackageManager packageManager = CentrosHealth.getAppContext().getPackageManager();
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        List list = packageManager.queryIntentActivities(callIntent, 0);
        int listSize = list.size();
        return (listSize > 0);
    }

    /**
     * Compose Mail
     */
    public static void composeMail(Context context, String eMailAddresses) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + eMailAddresses));
            context.startActivity(intent);
            logger.info("Launched external {} app for url {}", "Mail");
        } catch (ActivityNotFoundException e) {
            Log.e(AppUtils.class.getSimpleName(), "Call failed", e);
        }
    }

    /**
     * Verifies if mobile device was locked by MDM.
     */
    public static boolean isDeviceLockedByMdm(Context context) {
        // The decision rests only on the default home app's package prefix. The launcher name is
        // never null, so startsWith is always callable.
        String defaultLauncherPackageName = AppUtils.getDefaultLauncherPackageName(context);
        return defaultLauncherPackageName.startsWith("com.fiberlink.maas360")
                || defaultLauncherPackageName.startsWith("net.soti");
    }

    /**
     * Gets default launcher package name.
     */
    public static String getDefaultLauncherPackageName(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && resolveInfo.activityInfo != null
                && resolveInfo.activityInfo.packageName != null) {
            return resolveInfo.activityInfo.packageName;
        }
        // Returns an empty string rather than null when no home activity resolves.
        return "";
    }

    public static void shareViaMail(Activity activity, String shareUrl, int lastRowNo,
                                    String shareText) {
        try {
            List<Intent> targetedShareIntents = new ArrayList<>();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            List<ResolveInfo> resInfo =
                    activity.getPackageManager().queryIntentActivities(shareIntent, 0);
            // An empty query result ends the method with no dialog at all. The dialog only covers
            // the case of handlers existing but none passing the package filter.
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    String packageName = info.activityInfo.packageName;
                    // Keeps only packages whose name ends with one resource string or, lowercased,
                    // contains the other.
                    if (packageName.endsWith(activity.getString(R.string.lbl_gm)) ||
                            packageName.toLowerCase().contains(activity.getString(R.string.lbl_mail))) {
                        Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                        targetedShareIntent.setType("text/plain");
                        targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                activity.getString(R.string.shared_email_subject));
                        targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareText
                                + " " + shareUrl);
                        targetedShareIntent.setPackage(packageName);
                        targetedShareIntents.add(targetedShareIntent);
                    }
                }
                if (!targetedShareIntents.isEmpty()) {
                    // The first filtered intent is the chooser's main target, and the rest are
                    // offered as initial intents. It is removed first so it is not listed twice.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), activity.getString(R.string.share_via));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                    activity.startActivity(chooserIntent);
                    logger.info("Launched external {} app for url {}", "Mail");
                } else {
                    CustomAlertDialog.show(activity, activity.getString(R.string.share_via_mail_failed_message), activity.getString(R.string.ok));
                }
            }
        } catch (ActivityNotFoundException e) {
            Log.e(AppUtils.class.getSimpleName(), "Share Via Mail Failed", e);
        }
    }

    public static void shareContentViaMail(Activity activity, String shareContent, int lastRowNo) {
        try {
            List<Intent> targetedShareIntents = new ArrayList<>();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            List<ResolveInfo> resInfo =
                    activity.getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    String packageName = info.activityInfo.packageName;
                    if (packageName.endsWith(activity.getString(R.string.lbl_gm)) ||
                            packageName.toLowerCase().contains(activity.getString(R.string.lbl_mail))) {
                        Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                        targetedShareIntent.setType("text/html");
                        // The subject begins with the current user's first name, read from the
                        // event change manager's state.
                        targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                CentrosHealth.getEventChangeManager().getState().getUser().getFirstName()
                                        + " " + activity.getString(R.string.want_to_share));
                        // Concatenating with "" means a null content becomes the text "null"
                        // before HTML parsing.
                        targetedShareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("" + shareContent));
                        targetedShareIntent.setPackage(packageName);
                        targetedShareIntents.add(targetedShareIntent);
                    }
                }
                if (!targetedShareIntents.isEmpty()) {
                    Intent chooserIntent =
                            Intent.createChooser(targetedShareIntents.remove(0), activity.getString(R.string.share_via));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                    activity.startActivity(chooserIntent);
                } else {
                    CustomAlertDialog.show(activity, activity.getString(R.string.share_via_mail_failed_message), activity.getString(R.string.ok));
                }
            }
        } catch (ActivityNotFoundException e) {
            Log.e(AppUtils.class.getSimpleName(), "Share Via Mail Failed", e);
        }
    }

    /**
     * Get formatted audio duration from audio file
     *
     * @param filePath String
     */
    public static String getDuration(String filePath) {
        int hours;
        int min;
        int sec;
        StringBuilder duration = new StringBuilder();

        MediaPlayer mp = MediaPlayer.create(CentrosHealth.getAppContext(),
                Uri.fromFile(new File(filePath)));
        // When the player cannot be created, the result is an empty string.
        if (mp != null) {
            int totalDuration = mp.getDuration();
            mp.release();

            // Worked example: 3,725,000 ms gives hours 1, min 2, sec 5, which is "01:02:05". Hours
            // wrap at 24, so 25 hours shows as 01.
            hours = (totalDuration / (1000 * 60 * 60)) % 24;
            // The hours field is left out entirely when zero, so 65,000 ms gives "01:05".
            if (hours > 0)
                duration.append(getTime(hours, false));

            min = (totalDuration / (1000 * 60)) % 60;

            if (min > 0)
                duration.append(getTime(min, false));
            else
                duration.append("00:");

            sec = (totalDuration / 1000) % 60;
            if (sec > 0) {
                duration.append(getTime(sec, true));
            } else
                duration.append("00");
        }

        return duration.toString();

    }

    private static String getTime(int time, boolean isSecond) {
        // Values below 10 are zero-padded. Only seconds come without a trailing colon.
        if (time < 10) {
            return isSecond ? "0" + "" + time : "0" + time + ":";
        } else {
            return isSecond ? time + "" : time + ":";
        }
    }

    public static void showMap(Context context, String address) {
        Uri gmmIntentUri =
                Uri.parse("https://maps.google.com/maps?f=d&daddr=" + URLEncoder.encode(address));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Pins the intent to one maps activity. If that app is missing the check fails and nothing
        // opens, with no browser fallback.
        mapIntent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");

        boolean appHasMapActivities = appHasBrowserActivities(mapIntent);

        if (appHasMapActivities) {
            context.startActivity(mapIntent);
            logger.info("Launched external {} app for url {}", "Map", gmmIntentUri.toString());
        } else {
            logger.info("Fail to launch external {} app for url: {}", "Map", gmmIntentUri.toString());
        }
    }

    /**
     * Set the alarm for notification.
     *
     * @param eventId                Task Id
     * @param notificationId         Notification Id
     * @param message                Message
     * @param isSendEvenIfCompleted  Whether to send even if completed
     * @param timeInMillSecUnixStamp Notification time
     * @param isPeriodNotification   Is period notification
     * @param dateTime               Notification date and time, used for logging
     */
    public static void setNotificationOn(int eventId, String notificationId, String message, boolean isSendEvenIfCompleted,
                                         long timeInMillSecUnixStamp, boolean isPeriodNotification,
                                         DateTime dateTime) {

        // A time of zero or below schedules nothing and logs nothing.
        if (timeInMillSecUnixStamp > 0) {
            Intent intent = createAlarmIntent(eventId, notificationId, message, isSendEvenIfCompleted,
                    isPeriodNotification);

            // A null intent means the notification payload failed to serialize, so no alarm is
            // set.
            if (intent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The request code is eventId, and FLAG_UPDATE_CURRENT replaces the extras of
                    // an existing matching PendingIntent. Scheduling the same eventId again
                    // therefore replaces the earlier alarm rather than adding a second one.
                    // FLAG_IMMUTABLE is set from S onwards because that level requires a
                    // mutability flag.
                    pendingIntent = PendingIntent.getBroadcast(CentrosHealth.getAppContext(),
                            eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(CentrosHealth.getAppContext(),
                            eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On M and later this form also fires while the device is idle. A
                        // SecurityException is caught and logged, and the info log below still
                        // runs afterwards.
                        getAlarmManager().setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                                timeInMillSecUnixStamp, pendingIntent);
                    } else {
                        getAlarmManager().setExact(AlarmManager.RTC_WAKEUP,
                                timeInMillSecUnixStamp, pendingIntent);
                    }
                } catch (SecurityException e) {
                    logger.error("Crash on setting the alarm", e);
                }
                logger.info("Scheduled notification with notificationId: {} for {} at {}",
                        notificationId, isPeriodNotification ? "Visit" : "Event", dateTime);
            }
        }
    }

    public static void setNotificationOff(int eventId, boolean isPeriodNotification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request code and intent must match the ones used when scheduling. If no matching
            // PendingIntent exists, the cancel below has nothing to remove.
            pendingIntent = PendingIntent.getBroadcast(CentrosHealth.getAppContext(), eventId,
                    createAlarmIntentNoExtras(eventId, isPeriodNotification),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(CentrosHealth.getAppContext(), eventId,
                    createAlarmIntentNoExtras(eventId, isPeriodNotification),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        getAlarmManager().cancel(pendingIntent);
    }

    /**
     * Rebuilds the alarm intent without extras so a scheduled alarm can be cancelled. Intent
     * matching ignores extras, but the component, data and action must equal those set in
     * createAlarmIntent. If either builder changes one of them, setNotificationOff stops finding
     * the alarm.
     */
    private static Intent createAlarmIntentNoExtras(int eventId, boolean isPeriodNotification) {
        Intent intent = new Intent(CentrosHealth.getAppContext(), EventNotificationReceiver.class);
        intent.setData(Uri.parse("timer:" + eventId));
        intent.setAction(isPeriodNotification ? "com.fenvalia.centroshealth.intent.action.visitnotificationreceiver" :
                "com.fenvalia.centroshealth.intent.action.eventnotificationreceiver");

        return intent;
    }

    /**
     * Create notification intent.
     *
     * @param eventId                Task Id
     * @param notificationId         Notification Id
     * @param message                Message
     * @param sendEvenIfCompleted    Whether to send even if task is completed
     * @param isPeriodNotification   Notification for the day
     * @return intent, or null if the notification object could not be serialized
     */
    private static Intent createAlarmIntent(int eventId, String notificationId, String message,
                                            boolean sendEvenIfCompleted, boolean isPeriodNotification) {
        // The intent to invoke when the broadcast is received
        Intent intent = new Intent(CentrosHealth.getAppContext(), EventNotificationReceiver.class);

        String obj;
        try {
            // A serialization failure returns null after logging, and the caller then skips
            // scheduling.
            obj = JsonParserHelper.getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(
                    getJsonForNotification(eventId, notificationId, message, sendEvenIfCompleted));
        } catch (JsonProcessingException e) {
            Log.e(AppUtils.class.getName(), e.getMessage());
            CrashLogger.nonFatal(e);
            return null;
        }

        // The URI is need to track the instances of the intent
        intent.setData(Uri.parse("timer:" + eventId));
        // add the json string with extra information to the intent
        intent.putExtra("notificationObject", obj);
        intent.setAction(isPeriodNotification ? "com.fenvalia.centroshealth.intent.action.visitnotificationreceiver" :
                "com.fenvalia.centroshealth.intent.action.eventnotificationreceiver");
        return intent;
    }

    private static Map<String, String> getJsonForNotification(int eventId, String notificationId,
                                                              String message, boolean sendEvenIfCompleted) {
        Map<String, String> notificationObj = new HashMap<>();

        // An empty notificationId or message is left out of the payload. The remaining values are
        // all strings, including the eventId and "true" or "false".
        if (!TextUtils.isEmpty(notificationId)) {
            notificationObj.put("notificationId", notificationId);
        }

        if (!TextUtils.isEmpty(message)) {
            notificationObj.put("localPushNotificationMessage", message);
        }

        notificationObj.put("patientEventId", String.valueOf(eventId));

        notificationObj.put("sendEvenIfCompleted", String.valueOf(sendEvenIfCompleted));

        return notificationObj;
    }

    /**
     * (?=.*[a-z]) -> must have at least one lower case character
     * (?=.*[A-Z]) -> must have at least one upper case character
     * ((?=.*\d)|(?=.*[specialCharString])) -> should have 1 number or 1 of the special characters
     * .{8,} -> must have at least 8 characters long
     */
    public static boolean validatePassword(String password) {
        final String specialCharString = "-~!@#%^$&*()_+={}\\[\\]\\|:;'\"<>,.?\\/";
        // The special characters sit inside a character class, which is why the brackets, the
        // pipe, the backslash and the slash are escaped. "Abcdefg1" matches. "abcdefg1" fails for
        // lack of an upper-case letter, and "Abcdef1" fails for being shorter than 8.
        String decoratedPasswordExp = "(?=.*[a-z])(?=.*[A-Z])((?=.*\\d)|(?=.*[" + specialCharString + "])).{8,}";
        // matches() requires the whole string to fit the pattern. A null password throws.
        return password.matches(decoratedPasswordExp);
    }

    /**
     * Hide keypad
     */
    public static void hideKeyboard(Context context, IBinder appBar) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(appBar, 0);
    }

    /**
     * Show browser to access any url
     *
     * @param context Context used to read the url prefixes and start the browser
     * @param url     Url String
     */
    public static void showBrowser(Context context, String url) {
        // Prepends the http prefix from resources when the url starts with neither prefix. There
        // is no handler check here, so a missing handler throws from startActivity.
        if (!url.startsWith(context.getResources().getString(R.string.http)) &&
                !url.startsWith(context.getResources().getString(R.string.https))) {
            url = context.getResources().getString(R.string.http) + url;
        }
        Uri webUrl = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webUrl);
        context.startActivity(intent);
        logger.info("Launched external {} app for url {}", "Browser");
        logger.info("External URL launched: {}", url);
    }

    /**
     * @return the resource id of the small notification icon for the running Android version
     */
    public static int getSmallNotificationIcon() {
        boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        Log.i(EventNotificationReceiver.class.getName(), "is Lollipop: " + isLollipop);
        // From Lollipop onwards a dedicated small icon is used, since status bar icons there are
        // drawn as a single-colour silhouette.
        return isLollipop ? R.drawable.notification_small : R.mipmap.ic_launcher;
    }

    public static String convertStringToHex(String str) {

        char[] chars = str.toCharArray();

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            // No padding is added, so the width per character varies: "Hi" gives "4869" but a
            // newline gives just "a". The output is lower-case.
            hex.append(Integer.toHexString(chars[i]));
        }

        return hex.toString();
    }

    /**
     * Compare if the base package version is equal or grater than the system version.
     *
     * @param appVersionStatic - the base app version.
     * @param sysVersion       - must represent the system version.
     * @return {@code true} if the base package version is equal or grater than the system version,
     * {@code false} otherwise
     */
    public static boolean isAppVersionGreaterOrEqualToSystemVersion(Version appVersionStatic,
                                                                    Version sysVersion) {
        // Equal versions count as true.
        return appVersionStatic.compareTo(sysVersion) >= 0;
    }

    /**
     * This method check if we're running from Espresso.
     *
     * @return true if is running test, false otherwise.
     */
    public synchronized static boolean isRunningTest() {
        // The class lookup runs once. Later calls read the cached result, and synchronization
        // keeps two first calls from racing.
        if (null == isRunningTest) {
            boolean istest;
            try {
                Class.forName("androidx.test.espresso.Espresso");
                istest = true;
            } catch (ClassNotFoundException e) {
                istest = false;
            }
            isRunningTest = new AtomicBoolean(istest);
        }
        return isRunningTest.get();
    }

    /**
     * @return {@code true} if LayoutDirection of the device is RTL, {@code false} otherwise.
     */
    public static boolean isRtl() {
        // Based on the default locale, not on any view's resolved layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static String addDirectionalArrowToString(String stringToModify, boolean rightFacingArrow) {
        // A right arrow goes after the text and a left arrow before it, each separated by a space.
        return rightFacingArrow ? stringToModify + " >" : "< " + stringToModify;
    }

    /**
     * Method to find next question in the same activity
     *
     * @param numericQuestionRuleList - List of ranges rule for the question.
     * @param questionAnswer   - QuestionAnswer to find the correct rule and return the next question in the same flow.
     * @return the next question in the flow.
     */
    public static Integer findNextQuestionInFlow(List<NumberConditionalRule> numericQuestionRuleList, QuestionAnswer questionAnswer) {

        // A non-numeric answer throws NumberFormatException here, and a null answer throws too.
        Double answer = Double.parseDouble(questionAnswer.getAnswer());

        NumberRuleEvaluateHelper numberRuleEvaluateHelper = NumberRuleEvaluateHelper.getInstance();

        NumberConditionalRule rule = numberRuleEvaluateHelper.getFirstValidRule(numericQuestionRuleList, answer).blockingGet();

        // A null rule means no rule in the list applies, and the caller receives null.
        if (rule != null) {
            return rule.getNextQuestion();
        }

        return null;
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is a literal string, so nonLocalizedLabel is used
        // instead.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Method that returns a hashed string using sha-256 algorithm
     *
     * @param textToEncrypt the text to hash
     * @return hashed string, or the input if hashing fails
     */
    public static String getHash(String textToEncrypt) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            // If the algorithm or the encoding is unavailable, the original text is returned
            // unhashed.
            byte[] hash = md.digest(textToEncrypt.getBytes("UTF-8"));
            return new String(hash, "UTF-8");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) {
        }
        return textToEncrypt;
    }

    /**
     * adds leading zeros to a string with a max length
     *
     * @return string with leading zeros
     */
    public static String addLeadingZeros(String input, int maxLength) {
        StringBuilder builder = new StringBuilder();
        // Zeros are counted from the trimmed length, but the untrimmed input is what gets
        // appended. ("42", 5) gives "00042". Input at or beyond maxLength gets no zeros.
        int zeros = maxLength - input.trim().length();
        for (int i = 0; i < zeros; i++) {
            builder.append("0");
        }
        return builder.append(input).toString();
    }

    /**
     * Creates a map of list of TimeBoundEventTask. Key is the questionnaireId and the List of value is the list of
     * TimeBoundEventTask.
     * <p>
     * Example:
     * All patient Task is
     * {startDateTime: 10/09/2022 10:00, endDateTime: 09/09/2022 10:00, questionnaireId: Questionnaire_1 }
     * {startDateTime: 09/09/2022 20:00, endDateTime: 04/09/2022 20:00, questionnaireId: Questionnaire_2 }
     * {startDateTime: 08/09/2022 20:00, endDateTime: 04/09/2022 20:00, questionnaireId: Questionnaire_2 }
     * Then, the answer will be:
     * map =
     * {
     *      key1: {questionnaireId: Questionnaire_1 },
     *      value1: { [ {startDateTime: 10/09/2022 10:00, endDateTime: 09/09/2022 10:00, questionnaireId: Questionnaire_1 } ]
     *
     *      key2 : questionnaireId:Questionnaire_2 ,
     *      value2 :  [
     *        { startDateTime: 09/09/2022 20:00, endDateTime: 04/09/2022 20:00, questionnaireId: Questionnaire_2
     *        },
     *        { startDateTime: 08/09/2022 20:00, endDateTime: 04/09/2022 20:00, questionnaireId: Questionnaire_2
     *        }
     *   ]
     * }
     *
     * @param timeBoundEventTasks List of TimeBoundEventTasks.
     * @return The map with the questionnaireId as key and all TimeBoundEventTasks with the same questionnaireId as
     * List.
     */
    public static Map<String, List<TimeBoundEventTask>> createTimeBoundEventToQuestionnaireIdMap(
            List<TimeBoundEventTask> timeBoundEventTasks) {
        // Each list keeps the input order of its tasks. The order of keys in the map is
        // unspecified.
        Map<String, List<TimeBoundEventTask>> timeBoundEventEventTypeMap = new HashMap<>();

        for (TimeBoundEventTask timeBoundEventTask : timeBoundEventTasks) {
            String questionnaireId = timeBoundEventTask.getQuestionnaireId();
            List<TimeBoundEventTask> eventsForEventType =
                    timeBoundEventEventTypeMap.get(questionnaireId);
            // The first task for a questionnaireId creates the list. Later tasks with the same id
            // are appended to it.
            if (eventsForEventType == null) {
                List<TimeBoundEventTask> events = new ArrayList<>();
                events.add(timeBoundEventTask);
                timeBoundEventEventTypeMap.put(questionnaireId, events);
            } else {
                eventsForEventType.add(timeBoundEventTask);
            }
        }

        return timeBoundEventEventTypeMap;
    }

    /**
     * It verifies whether the task list has time-bound tasks available for current date and time or not.
     *
     * @param tasks The list of Tasks to check for the time-bound tasks.
     * @return true if there's at least one task that is time-bound and currently available to do. Otherwise, false.
     */
    public static boolean isAtLeastOneEventInTimeBoundsNow(List<TimeBoundEventTask> tasks) {
        if (tasks == null) {
            return false;
        }
        // Splits tasks on whether the expiration is null. Tasks without an end go through the
        // today-or-yesterday rule, and tasks with an end go through a plain window check.
        List<TimeBoundEventTask> timeBoundEventTasksWithoutEnd =
                Observable.fromIterable(tasks).filter(EventTask -> EventTask.getExpirationDateTime()
                        == null).toList().blockingGet();
        Boolean hasTimeBoundEventEventsWithEnd =
                Observable.fromIterable(tasks).filter(EventTask -> EventTask.getExpirationDateTime() !=
                        null).any(AppUtils::isEventInTimeBoundsNow).blockingGet();

        boolean hasTimeBoundEventEventsWithoutEnd =
                isAtLeastOneNoEndTimeEventInTimeBoundsNow(timeBoundEventTasksWithoutEnd);
        return hasTimeBoundEventEventsWithoutEnd || hasTimeBoundEventEventsWithEnd;
    }

    /**
     * Open app details in settings page.
     */
    public static void openAppDetails(Context context) {
        final String packageName = context.getPackageName();
        // The package URI opens this app's own settings details screen.
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", packageName, null)));
    }

    private static boolean isEventInTimeBoundsNow(TimeBoundEventTask timeBoundEventTask) {
        LocalDateTime now = DateUtils.getCurrentDeviceDateTime().toLocalDateTime();
        // Both bounds are exclusive: a task is not in bounds at exactly its start or its
        // expiration.
        return timeBoundEventTask != null
                && now.isAfter(timeBoundEventTask.getLocalStartDateTime()) &&
                (timeBoundEventTask.getLocalExpirationDateTime() == null ||
                        now.isBefore(timeBoundEventTask.getLocalExpirationDateTime()));
    }

    /**
     * Checks for the time-bound EventEvents with no end time. Example: (pseudo-code)
     * List<TimeBoundEventEvent> timeBoundTasks = [
     * {localStartDate: 11/08/2017, endDate: null, startTime: 09:00:00:00, localEndTime: null, timezone:+2:00},
     * {localStartDate: 11/08/2017, endDate: null, startTime:09:00:00:00, localEndTime: null, timezone:+1:00},
     * {localStartDate: 11/08/2017, endDate: null, startTime: 09:00:00:00, localEndTime: null, timezone:-3:00},
     * {localStartDate: 11/08/2017, endDate: 12/08/2017, startTime: 09:00:00:00, localEndTime: null, timezone: +5:00},
     * ]
     *
     * @param timeBoundEventTasksWithoutEnd The list of EventEvents to check for whether at least one of them
     *                                      currently available or not.
     * @return true if there's at least one time-bound-no-end EventEvent that is currently available. Otherwise, false.
     */
    private static boolean isAtLeastOneNoEndTimeEventInTimeBoundsNow(List<TimeBoundEventTask> timeBoundEventTasksWithoutEnd) {
        LocalDateTime nowDeviceTime = DateUtils.getCurrentDeviceDateTime().toLocalDateTime();
        // An empty list short-circuits to false without building the date lists.
        return !timeBoundEventTasksWithoutEnd.isEmpty()
                && isAtLeastOneNoEndTimeEventInTimeBoundsForDateTime(timeBoundEventTasksWithoutEnd,
                nowDeviceTime);
    }

    private static boolean isAtLeastOneNoEndTimeEventInTimeBoundsForDateTime(List<TimeBoundEventTask>
                                                                                        timeBoundEventTasksWithoutEnd,
                                                                             LocalDateTime nowDeviceTime) {
        // Only tasks starting on today's local date are candidates. Yesterday's list is used only
        // to look for a matching predecessor.
        List<TimeBoundEventTask> timeBoundEventTasksToLookFor =
                findTimeBoundEventsForLocalDate(timeBoundEventTasksWithoutEnd, nowDeviceTime);
        List<TimeBoundEventTask> eventTypesToLookForYesterday =
                findTimeBoundEventsForLocalDate(timeBoundEventTasksWithoutEnd,
                        nowDeviceTime.minusDays(1));
        // A no-end task from today counts if it has already started, or if a similar task started
        // yesterday. For example, with daily 09:00 tasks and the clock at 07:00, today's task has
        // not started yet, but yesterday's 09:00 match makes the result true.
        Observable<TimeBoundEventTask> timeBoundEventTaskObservable =
                Observable.fromIterable(timeBoundEventTasksToLookFor).filter((timeBoundEventTask) ->
                        isNoEndTimeEventStarted(timeBoundEventTask, nowDeviceTime)
                                || isSimilarNoEndTimeEventInTheList(timeBoundEventTask, eventTypesToLookForYesterday));
        return !timeBoundEventTaskObservable.isEmpty().blockingGet();
    }

    private static boolean isNoEndTimeEventStarted(TimeBoundEventTask timeBoundEventTask,
                                                   LocalDateTime nowTime) {
        return nowTime.isAfter(timeBoundEventTask.getLocalStartDateTime());
    }

    /**
     * Finds if there is an occurrence of the {@code timeBoundEventTask} inside the {@code eventTypesToLookFor} list.
     * An occurrence will be considered if the local time of {@link TimeBoundEventTask#getStartDateTime()},
     * {@link TimeBoundEventTask#getQuestionnaireId()}, {@link TimeBoundEventTask#getPatientId()} and
     * {@link TimeBoundEventTask#getStudyId()} are equal.
     *
     * @param timeBoundEventTask         The first occurrence will be looked-up for this EventEvent .
     * @param eventTypesToLookFor The list of EventEvents in which we search for an occurrence of the
     *                            {@code timeBoundEventTask}.
     * @return True if there's an occurrence of {@code timeBoundEventTask} inside the {@code eventTypesToLookFor} list.
     * False otherwise.
     */
    private static boolean isSimilarNoEndTimeEventInTheList(TimeBoundEventTask timeBoundEventTask,
                                                            List<TimeBoundEventTask> eventTypesToLookFor) {
        return Observable.fromIterable(eventTypesToLookFor).any((eventEvent) ->
                areNoEndTimeEventsSimilar(eventEvent, timeBoundEventTask)).blockingGet();
    }

    private static boolean areNoEndTimeEventsSimilar(TimeBoundEventTask firstTimeBoundEventTask,
                                                     TimeBoundEventTask secondTimeBoundEventTask) {
        // Compares only the time of day of getStartDateTime, not the local start, so the dates may
        // differ. Any null id makes equals throw.
        return firstTimeBoundEventTask.getStartDateTime().toLocalTime().equals(secondTimeBoundEventTask.getStartDateTime().toLocalTime())
                && firstTimeBoundEventTask.getQuestionnaireId().equals(secondTimeBoundEventTask.getQuestionnaireId())
                && firstTimeBoundEventTask.getPatientId().equals(secondTimeBoundEventTask.getPatientId())
                && firstTimeBoundEventTask.getStudyId().equals(secondTimeBoundEventTask.getStudyId());
    }

    /**
     * Creates a list of TimeBoundEventEvents where they are available in the specified {@code date}.
     *
     * @param timeBoundEventTasks The list of EventEvents to check for the time-bound tasks of which
     *                            managed to find any.
     * @param date                The date to look for inside the EventEvents.
     * @return The list of TimeBoundEventEvent that are available for the {@code date}, sorted by local start
     * date time. If there's no matching events, the result will be an empty list.
     */
    private static List<TimeBoundEventTask> findTimeBoundEventsForLocalDate(List<TimeBoundEventTask> timeBoundEventTasks, LocalDateTime date) {
        // Keeps tasks whose local start falls on the same local day as date, ordered by local
        // start.
        return Observable.fromIterable(timeBoundEventTasks).filter((timeBoundEventTask -> DateUtils.isSameLocalDay(timeBoundEventTask.getLocalStartDateTime().toLocalDate(), date.toLocalDate()))).sorted((firstTask, secondTask) ->
                firstTask.getLocalStartDateTime().compareTo(secondTask.getLocalStartDateTime())).toList().blockingGet();
    }

    /*
     * Logs that the app logged out because the study is archived
     */
    public static void logDataToSplunk(String where) {
        logger.debug("{} app logout as Study is archived", where);
    }
}
