/*
 * Supplies values for database encryption keying: the platform SDK level, an MD5 hex digest built
 * from device identifiers, an encryption flag as 0 or 1, and a short random key kept in
 * preferences. getAndroidKeyId hashes the Android id alone when the application reports encryption
 * with it. Otherwise it joins the telephony device id and the Android id before hashing.
 * generateKey creates and stores the native key once and returns the stored value on later calls.
 * getNativeInformation and getNativeLength read that stored state back.
 */
package com.fenvalia.centroshealth.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.fenvalia.centroshealth.CentrosApplication;
import com.fenvalia.centroshealth.CentrosHealth;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

import pub.devrel.easypermissions.EasyPermissions;

public class AndroidAppKey {

    private boolean isEncryption;

    public AndroidAppKey(boolean isEncryption) {
        this.isEncryption = isEncryption;
    }

    /**
     * Returns the SDK level of the running platform.
     */
    public int getAndroidAppKey() {
        return Build.VERSION.SDK_INT;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getAndroidKeyId() {
        Application context = CentrosHealth.getAppContext();
        String androidId = CentrosHealth.getAndroidId();
        if (CentrosApplication.encryptedWithAndroidId()) {
            return md5(androidId);
        }

        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String deviceId = "";
        int counter = 0;

        // Checks the permission up to five times, sleeping 50 ms after each failed check, so it
        // waits at most about 250 ms. As soon as the permission is granted it reads the device id
        // and stops.
        do {
            if (EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                deviceId = telephonyManager.getDeviceId();
                break;
            }

            counter++;
            SystemClock.sleep(50);
        } while (counter < 5);

        // An empty device id is accepted only on an emulator. Anywhere else the method throws
        // rather than build the key from the Android id alone.
        if (TextUtils.isEmpty(deviceId) && !DeviceUtils.isEmulator()) {
            throw new IllegalStateException("Can't generate key for DB encryption, missing READ_PHONE_STATE permission");
        }

        // The device id always comes first and the Android id second, so the hash input has a
        // fixed order.
        deviceId += androidId;

        return md5(deviceId);
    }

    /**
     * Reports the constructor flag as 1 for true and 0 for false.
     */
    public int isEncryption() {
        return isEncryption ? 1 : 0;
    }

    //Create MD5 Hash
    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform's default charset.
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte into 0..255, and the padding forces two
                // digits: byte 0x0A gives "a", padded to "0a". A 16-byte MD5 digest therefore
                // becomes 32 lowercase hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.e(AndroidAppKey.class.getName(), e.getMessage());
        }
        // Returns the empty string when MD5 is not available.
        return "";
    }

    /**
     * Returns the stored native key, generating and storing a new one if none exists.
     */
    public String generateKey() throws NoSuchAlgorithmException {
        String pref = PreferenceUtils.getNativePrefString();

        // A stored value skips generation, so the key is created only once for each preferences
        // store.
        if (!TextUtils.isEmpty(pref)) {
            return pref;
        }
        SecureRandom rand = new SecureRandom();
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // Create the key
        keyGen.init(256, rand);

        // Only the first six Base64 characters of the encoded 256-bit key are kept. They are
        // converted with AppUtils.convertStringToHex before being stored and returned.
        String encoded = Base64.encodeToString(keyGen.generateKey().getEncoded(), Base64.DEFAULT).substring(0, 6);
        String keyEncoded = AppUtils.convertStringToHex(encoded);
        PreferenceUtils.setNativeInformation(keyEncoded);
        return keyEncoded;

    }

    public String getNativeInformation() {
        return PreferenceUtils.getNativePrefString();
    }

    public int getNativeLength() {
        return PreferenceUtils.getNativeKeyLength();
    }

    /**
     * Reads the text as pairs of digits from the uppercase alphabet and expects an even length.
     * For example, "1F" becomes (1 << 4) | 15 = 31.
     */
    public byte[] hex2ByteArray(String text) {
        byte[] baKeyword = new byte[text.length() / 2];
        for (int i = 0; i < text.length(); i += 2) {
            baKeyword[i / 2] = (byte) ((("0123456789ABCDEF".indexOf(text.charAt(i))) << 4 | ("0123456789ABCDEF"
                    .indexOf(text.charAt(i + 1)))));
        }
        return baKeyword;
    }

}
