package com.fenvalia.centroshealth.utils;

import android.os.Build;

/**
 * Device facts read from the build properties.
 */
public class DeviceUtils {

    /**
     * True on the SDK emulators and Genymotion, going by the build fingerprint, model, maker and
     * product names they report.
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
