/*
 * Builds hexadecimal identifiers by joining four zero-padded fields: current time in seconds (8
 * digits), the low 24 bits of the device id's hash (6), the low 16 bits of the process id (4) and
 * a wrapping counter (6). The device id comes from Settings.Secure. When it equals the one value
 * the code logs as a duplicate, an app-generated id stored in private preferences is used instead,
 * so the same value comes back on later calls.
 */
package com.fenvalia.centroshealth.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.fenvalia.centroshealth.CentrosHealth;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;

public class MongoUtils {

    private static int mongoRandom;

    private static boolean randomInitialized;

    public static int getMongoRandom() {
        if (!randomInitialized) {
            // Starts at a random value below 0xffffff; every call then adds one modulo 0x1000000,
            // so 0xffffff wraps to 0 and results stay within 24 bits.
            mongoRandom = (int) (Math.random() * 0xffffff);
            randomInitialized = true;
        }
        mongoRandom = (mongoRandom + 1) % 0x1000000;
        return mongoRandom;
    }

    public static String generateAndroidId() {
        Context appContext = CentrosHealth.getAppContext();
        SharedPreferences preferences = appContext.getSharedPreferences("utility_preferences", Context.MODE_PRIVATE);
        // Once an id has been stored it is returned on every later call, so generation happens at
        // most once per preference store.
        if (preferences.getBoolean("has_device_app_id", false)) {
            return preferences.getString("device_app_id", "1212121212121212");
        }
        String androidId;
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            SecureRandom randomSeedGenerator = new SecureRandom();
            secureRandom.setSeed(System.nanoTime() + randomSeedGenerator.nextLong());
            androidId = Long.toHexString(secureRandom.nextLong());
        } catch (NoSuchAlgorithmException e) {
            Log.e("centroshealth", "Unexpected exception", e);
            androidId = "9774d56d682e549c";
        }

        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("has_device_app_id", true);
        edit.putString("device_app_id", androidId);
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // id for the next call.
        edit.apply();
        return androidId;
    }

    public static String getMongoId() {
        Context appContext = CentrosHealth.getAppContext();
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "null_id";
        }
        // This value is logged as a duplicate device id and replaced by the app-generated,
        // persisted one.
        if (androidId.equals("9774d56d682e549c")) {
            Log.wtf("centroshealth", "Duplicate android id detected!");
            androidId = generateAndroidId();
        }
        int pid = android.os.Process.myPid();
        //timestamp bytes
        String seconds = padHex(Long.toHexString(new Date().getTime() / 1000L), 4);
        //machine identifier bytes
        String machineIdentifier = padHex(Integer.toHexString(androidId.hashCode() & 0x00ffffff), 3);
        //pid bytes
        String pidBytes = padHex(Integer.toHexString(pid & 0xffff), 2);
        //counter bytes
        String counter = padHex(Integer.toHexString(getMongoRandom() & 0x00ffffff), 3);

        return seconds + machineIdentifier + pidBytes + counter;
    }

    private static String padHex(String singleBytes, int byteCount) {
        // Left-pads with zeros to byteCount * 2 characters, so "1f" with 3 bytes becomes "00001f";
        // longer input is returned unchanged.
        int singleBytesLength = byteCount * 2 - singleBytes.length();
        for (int i = 0; i < singleBytesLength; i++) {
            singleBytes = "0" + singleBytes;
        }
        return singleBytes;
    }

}
