package com.galnelix.logger;

import android.util.Log;

/**
 * Debug log of the SDK, written only while {@code AdToApp.setLogging(true)} is in force.
 */
public final class AdsATALog {

    private static final String TAG = "AdToApp";

    /** Set by {@code AdToApp.setLogging}. */
    public static boolean enabled = false;

    public static void d(String text) {
        if (enabled) {
            Log.d(TAG, text);
        }
    }

    public static void i(String text) {
        if (enabled) {
            Log.i(TAG, text);
        }
    }

    public static void w(String text) {
        if (enabled) {
            Log.w(TAG, text);
        }
    }
}
