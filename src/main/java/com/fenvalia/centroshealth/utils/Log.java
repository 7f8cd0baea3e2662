/*
 * Forwards tagged messages to android.util.Log only while the static LOG flag is set; the flag is
 * false until setLOG is called. Each level replaces a null message with an empty string before
 * forwarding.
 */
package com.fenvalia.centroshealth.utils;

public class Log {
    static boolean LOG;

    public static void setLOG(boolean LOG) {
        Log.LOG = LOG;
        // Goes through i, so this line is printed only when the new value is true.
        i(Log.class.getName(), "Value for LOG: " + LOG);
    }

    public static void d(String TAG, String msg) {
        if (LOG) {
            if(msg == null) msg = "";
           android.util.Log.d(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (LOG) {
            if(msg == null) msg = "";
            android.util.Log.i(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (LOG) {
            if(msg == null) msg = "";
            android.util.Log.w(TAG, msg);
        }
    }

    public static void e(String TAG, String message) {
        if (LOG) {
            if(message == null) message = "";
            android.util.Log.e(TAG, message);
        }
    }

    public static void e(String TAG, String message, Throwable cause) {
        if (LOG) {
            if(message == null) message = "";
            android.util.Log.e(TAG, message, cause);
        }
    }

    public static void wtf(String TAG, String message) {
        if(LOG) {
            if(message == null) message = "";
            android.util.Log.wtf(TAG, message);
        }
    }
}
