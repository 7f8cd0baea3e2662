/*
 * Keeps auth settings in the "authPref" shared preferences, opened in private mode (0): a PIN
 * attempt counter and the user's language tag.
 */
package com.fenvalia.centroshealth.auth.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthPreferenceUtils {

    private SharedPreferences preferences;

    public AuthPreferenceUtils(Context context) {
        preferences = context.getSharedPreferences("authPref", 0);
    }

    public int getPinAttemptsCount() {
        // An unset counter reads as 3, the same value resetPinAttemptsCount writes back.
        return preferences.getInt("pinAttemptsCount", 3);
    }

    public void setPinAttemptsCount(int pinAttemptsCount) {
        // apply updates memory at once and writes to disk in the background, so later reads see
        // the new value.
        preferences.edit().putInt("pinAttemptsCount", pinAttemptsCount).apply();
    }

    public void resetPinAttemptsCount() {
        preferences.edit().putInt("pinAttemptsCount", 3).apply();
    }

    public void storeUserLanguageTag(String tag) {
        preferences.edit().putString("USER_LANGUAGE", tag).apply();
    }
}
