package com.pelnenix.util;

import android.util.Log;

/**
 * Logging helper for the app.
 */
public class CCLogger {

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
