/*
 * Static helpers read and write app settings in SharedPreferences stores obtained from
 * CentrosHealth: a PIN store keyed by user id, a general user store, and separate native,
 * encryption and task-notification stores. PIN methods find the current user through the event
 * change manager's state and keep only a hash of each PIN, so checking a PIN means hashing the
 * input and comparing strings. The rest are get/set pairs or clear helpers for login,
 * notification, calendar, event-sync, LSU, visit-notification and database-encryption settings,
 * each getter supplying a default for an absent key. Writes use apply, except the two sync-time
 * setters, which use commit.
 */
package com.fenvalia.centroshealth.utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.enums.EncryptionType;

import java.util.HashSet;

/*
this is a usefull class that holds basic
preferences actions
 */
public class PreferenceUtils {

    /**
     * True only when the state holds a user and a non-empty value is stored under that user's id;
     * with no user it returns false without reading the PIN store.
     */
    public static boolean isUserPinSet() {
        User user = CentrosHealth.getEventChangeManager().getState().getUser();
        return user != null && !TextUtils.isEmpty(CentrosHealth.getUserPinPreferences().getString(user.getId(), ""));
    }

    /**
     * Hashes the entered PIN with AppUtils.getHash and compares it to the stored hash for the
     * current user; with no user the stored value is null and the result is false, and a user
     * without a PIN reads as the empty string.
     */
    public static boolean isPinValid(String pin) {
        User user = CentrosHealth.getEventChangeManager().getState().getUser();
        String storedPin = user != null ? CentrosHealth.getUserPinPreferences().getString(user.getId(), "") : null;
        return storedPin != null && storedPin.equals(AppUtils.getHash(pin));

    }

    /**
     * Overwrites any earlier PIN for the current user with the hash of the new one, so a second
     * call replaces the first; a user must be in the state because its id is the key.
     */
    public static void setSecurityPin(String pin) {
        User user = CentrosHealth.getEventChangeManager().getState().getUser();
        SharedPreferences.Editor editor = CentrosHealth.getUserPinPreferences().edit();
        editor.putString(user.getId(), AppUtils.getHash(pin));
        editor.apply();
    }
    /**
     * Deletes the PIN entry for the given id; an id with no entry leaves the store unchanged.
     */
    private static void removeSavedPinForUser(String userId) {
        CentrosHealth.getUserPinPreferences().edit()
                .remove(userId)
                .apply();
    }

    /**
     * Moves PINs from the single legacy string in the user store into the per-user PIN store,
     * hashing each one; a second call does nothing because the legacy key is gone.
     */
    public static void migrateToNewPinFormatIfNeeded() {
        SharedPreferences sharedPreferences = CentrosHealth.getUserPreferences();
        String oldFormatPins = sharedPreferences.getString("saved_user_pins", "");
        if (!TextUtils.isEmpty(oldFormatPins)) {
            SharedPreferences.Editor editor = CentrosHealth.getUserPinPreferences().edit();
            // The legacy value is a list of id::pin pairs joined by !!, so "u1::7!!u2::1234"
            // splits into ("u1","7") and ("u2","1234").
            String[] userPins = oldFormatPins.split("!!");
            for (String userPin : userPins) {
                String[] userIdPinPair = userPin.split("::");
                // The user id becomes the key, and the PIN goes through addLeadingZeros with width
                // 4 before hashing.
                editor.putString(userIdPinPair[0], AppUtils.getHash(AppUtils.addLeadingZeros(userIdPinPair[1], 4)));
            }
            editor.apply();
            // The legacy key is removed only after the new entries are queued, so an exception
            // while parsing pairs leaves the old string in place for a later attempt.
            sharedPreferences.edit()
                    .remove("saved_user_pins")
                    .apply();
        }
    }

    /**
     * Removes five plain-text login and PIN keys from the user store in one edit; keys that are
     * absent are ignored.
     */
    public static void clearRedundantPlainTextCredentials() {
        SharedPreferences.Editor editor = CentrosHealth.getUserPreferences().edit();
        editor.remove("userSetPin")
                .remove("userPinSkip")
                .remove("userPin")
                .remove("username")
                .remove("password")
                .apply();
    }

    /**
     * Only turns the keep_user_login flag off; no other stored value is touched here.
     */
    public static void clearUserCredentials() {
        SharedPreferences.Editor editor = CentrosHealth.getUserPreferences().edit();
        editor.putBoolean("keep_user_login", false);
        editor.apply();
    }

    /**
     * Returns the keep_user_login flag, false when it was never set.
     */
    public static boolean getUserCredenials() {
        return CentrosHealth.getUserPreferences().getBoolean("keep_user_login", false);
    }

    /**
     * Switches the SMS, push and calendar notification flags off in a single edit.
     */
    public static void clearUserSettingCredentials() {
        SharedPreferences.Editor editor = CentrosHealth.getUserPreferences().edit();
        editor.putBoolean("smsNotificatonKey", false);
        editor.putBoolean("pushNotificationKey", false);
        editor.putBoolean("calNotificationKey", false);
        editor.apply();
    }

    /**
     * Does nothing when no user is in the state; otherwise removes that user's PIN entry.
     */
    public static void clearSecurityPin() {
        User user = CentrosHealth.getEventChangeManager().getState().getUser();
        if (user != null) {
            removeSavedPinForUser(user.getId());
        }
    }

    /**
     * Stores the given string under allTaskDoneDate; getAllTaskDone returns it, or the empty
     * string when nothing has been stored.
     */
    public static void updateAllTaskDone(String drawableImageName) {
        SharedPreferences.Editor editor = CentrosHealth.getUserPreferences().edit();
        editor.putString("allTaskDoneDate", drawableImageName);
        editor.apply();
    }

    public static String getAllTaskDone() {
        return CentrosHealth.getUserPreferences().getString("allTaskDoneDate", "");
    }

    /**
     * Returns null both when the user store is unavailable and when no calendar has been selected.
     */
    public static String getSelectedCalendarId() {
        return CentrosHealth.getUserPreferences() != null ? CentrosHealth.getUserPreferences().getString("calendarIntegrationCalendarId", null) : null;
    }

    /**
     * Sets only the push notification flag and skips the write entirely if the user store is
     * unavailable.
     */
    public static void updateLocalNotifiationSetting(boolean isEnabled) {
        if (CentrosHealth.getUserPreferences() != null) {
            CentrosHealth.getUserPreferences().edit().putBoolean("pushNotificationKey", isEnabled).apply();
        }
    }

    /**
     * Turns calendar notifications off and removes the calendar id, since putString with null acts
     * as a removal; getSelectedCalendarId then returns null.
     */
    public static void clearCalendarPreferences() {
        if (CentrosHealth.getUserPreferences() != null) {
            CentrosHealth.getUserPreferences().edit()
                    .putBoolean("calNotificationKey", false)
                    .putString("calendarIntegrationCalendarId", null)
                    .apply();
        }
    }

    public static String getVisitDate() {
        return CentrosHealth.getUserPreferences() != null ? CentrosHealth.getUserPreferences().getString("firstTimeVisitMsg", null) : null;
    }

    public static void setVisitDate(String drawableName) {
        SharedPreferences.Editor editor = CentrosHealth.getUserPreferences().edit();
        editor.putString("firstTimeVisitMsg", drawableName);
        editor.apply();
    }

    /**
     * Returns the key saved by setNativeInformation, or null when the native store is unavailable
     * or holds no key.
     */
    static String getNativePrefString() {
        return CentrosHealth.getNativePref() != null ? CentrosHealth.getNativePref().getString("string_1", null) : null;
    }

    /**
     * Returns -1 when nothing has been stored or the store is unavailable; after
     * setNativeInformation it returns 0, so -1 marks the never-set case.
     */
    static int getNativeKeyLength() {
        return CentrosHealth.getNativePref() != null ? CentrosHealth.getNativePref().getInt("string_2", -1) : -1;
    }

    /*
    store key in the prefences
     */

    static void setNativeInformation(String key) {
        // The key and the length value are written together in one edit.
        SharedPreferences.Editor editor = CentrosHealth.getNativePref().edit();
        editor.putString("string_1", key);
        editor.putInt("string_2", 0);
        editor.apply();
    }

    /*
    state of whether app is initiallie first time or not
     */

    public static boolean getAppInitFirstTime() {
        // Defaults to true, so a fresh install reads as first start until
        // setAppInitFirstTime(false) is called.
        return CentrosHealth.getNativePref().getBoolean("appFirstTimeInit", true);
    }

    public static void setAppInitFirstTime(boolean value) {
        SharedPreferences.Editor editor = CentrosHealth.getNativePref().edit();
        editor.putBoolean("appFirstTimeInit", value);
        editor.apply();
    }

    public static String getLastEventsSyncTime() {
        return CentrosHealth.getUserPreferences().getString("lastEventsSyncTime", "");
    }

    /**
     * commit writes synchronously, so the timestamp is persisted before the method returns; the
     * annotation silences the lint warning that recommends apply.
     */
    @SuppressLint("ApplySharedPref")
    public static void setLastEventsSyncTime(final String value) {
        CentrosHealth.getUserPreferences().edit().putString("lastEventsSyncTime", value).commit();
    }

    public static String getLastTimeBoundEventsSyncTime() {
        return CentrosHealth.getUserPreferences().getString("lastTimeBoundEventsSyncTime", "");
    }

    @SuppressLint("ApplySharedPref")
    public static void setLastTimeBoundEventsSyncTime(final String value) {
        CentrosHealth.getUserPreferences().edit().putString("lastTimeBoundEventsSyncTime", value).commit();
    }

    /**
     * Both writes go through commit, so isEventsSyncTimeEmpty returns true right after this call.
     */
    public static void clearEventsLastSyncTime() {
        PreferenceUtils.setLastEventsSyncTime("");
        PreferenceUtils.setLastTimeBoundEventsSyncTime("");
    }

    /**
     * True only when neither sync timestamp is set; one non-empty timestamp is enough to return
     * false.
     */
    public static boolean isEventsSyncTimeEmpty() {
        return TextUtils.isEmpty(PreferenceUtils.getLastEventsSyncTime()) && TextUtils.isEmpty(PreferenceUtils.getLastTimeBoundEventsSyncTime());
    }

    /**
     * The LSU flags default to false and the success time to 0 when never written.
     */
    public static boolean isLsuInProgress() {
        return CentrosHealth.getUserPreferences().getBoolean("lsuStatus", false);
    }

    public static void setLsuInProgress(final boolean value) {
        CentrosHealth.getUserPreferences().edit().putBoolean("lsuStatus", value).apply();
    }

    public static long getLsuLastSuccessTime() {
        return CentrosHealth.getUserPreferences().getLong("lsuLastSuccessStatusTime", 0);
    }

    public static void setLsuLastSuccessTime(final long value) {
        CentrosHealth.getUserPreferences().edit().putLong("lsuLastSuccessStatusTime", value).apply();
    }

    public static boolean lsuIsRecalculationNeeded() {
        return CentrosHealth.getUserPreferences().getBoolean("lsuIsRecalculationNeeded", false);
    }

    public static void setLsuIsRecalculationNeeded(final boolean value) {
        CentrosHealth.getUserPreferences().edit().putBoolean("lsuIsRecalculationNeeded", value).apply();
    }

    public static boolean getPreferenceToCheckUnsyncedItemsOnDbUpgrade() {
        return CentrosHealth.getUserPreferences().getBoolean("checkUnsyncOnDbUpgrade", false);
    }

    public static void setPreferenceToCheckUnsyncedItemsOnDbUpgrade(final boolean value) {
        CentrosHealth.getUserPreferences().edit().putBoolean("checkUnsyncOnDbUpgrade", value).apply();
    }

    /**
     * Reads a copy of the set, adds the id and writes the whole set back; adding an id already
     * present leaves the stored contents unchanged.
     */
    public static void addToVisitIdsListForWhichStatusBarNotificationWasShown(String visitId) {
        HashSet<String> visitIdsListForWhichStatusBarNotificationWasShown = getVisitIdsListForWhichStatusBarNotificationWasShown();
        visitIdsListForWhichStatusBarNotificationWasShown.add(visitId);

        CentrosHealth.getUserPreferences().edit().putStringSet("visitIdsListForWhichStatusBarNotificationWasShown", visitIdsListForWhichStatusBarNotificationWasShown).apply();
    }

    /**
     * Same read-modify-write as the add method; removing an id that is not present rewrites an
     * identical set.
     */
    public static void removeFromVisitIdsListForWhichStatusBarNotificationWasShown(String visitId) {
        HashSet<String> visitIdsListForWhichStatusBarNotificationWasShown = getVisitIdsListForWhichStatusBarNotificationWasShown();
        visitIdsListForWhichStatusBarNotificationWasShown.remove(visitId);

        CentrosHealth.getUserPreferences().edit().putStringSet("visitIdsListForWhichStatusBarNotificationWasShown", visitIdsListForWhichStatusBarNotificationWasShown).apply();
    }

    public static HashSet<String> getVisitIdsListForWhichStatusBarNotificationWasShown() {
        // Read with a null default so an unset key can be detected and replaced by an empty set.
        HashSet<String> visitIdsListForWhichStatusBarNotificationWasShown = (HashSet<String>) CentrosHealth.getUserPreferences().getStringSet("visitIdsListForWhichStatusBarNotificationWasShown", null);
        if (visitIdsListForWhichStatusBarNotificationWasShown == null) {
            visitIdsListForWhichStatusBarNotificationWasShown = new HashSet<>();
        }
        // Returns a new HashSet so callers can change it without altering the set instance held by
        // SharedPreferences, which must not be modified in place.
        return new HashSet<>(visitIdsListForWhichStatusBarNotificationWasShown);
    }

    public static void clearVisitIdsListForWhichStatusBarNotificationWasShown() {
        // Removes the key entirely, after which the getter returns an empty set.
        CentrosHealth.getUserPreferences().edit().remove("visitIdsListForWhichStatusBarNotificationWasShown").apply();
    }

    public static EncryptionType getDbEncryptionType() {
        // Falls back to ANDROID_ID_AND_IMEI when no type has been stored; a stored name matching
        // no constant makes valueOf throw IllegalArgumentException.
        return EncryptionType.valueOf(CentrosHealth.getUserPreferences().getString("encryptionType", EncryptionType.ANDROID_ID_AND_IMEI.name()));
    }

    public static void setDbEncryptionType(EncryptionType encryptionType) {
        // Stores the constant's name, the form getDbEncryptionType parses back with valueOf.
        CentrosHealth.getUserPreferences().edit().putString("encryptionType", encryptionType.name()).apply();
    }

    public static long getLastRolloverTime() {
        return CentrosHealth.getUserPreferences().getLong("lastRolloverTime", 0);
    }

    public static void setLastRolloverTime(long time) {
        CentrosHealth.getUserPreferences().edit().putLong("lastRolloverTime", time).apply();
    }

    public static String getEncryptionKey() {
        // Reads from the separate encryption store and returns null when no key has been saved.
        return CentrosHealth.getEncryptionPref().getString("encryptionKey", null);
    }

    public static boolean getTaskNotificationPrefApi() {
        // Kept in its own preference store and defaults to false.
        return CentrosHealth.getTaskNotificationPreference().getBoolean("taskNotificationPreference", false);
    }

    public static void setTaskNotificationApi(boolean isEnabled) {
        CentrosHealth.getTaskNotificationPreference().edit().putBoolean("taskNotificationPreference", isEnabled).apply();
    }
}
