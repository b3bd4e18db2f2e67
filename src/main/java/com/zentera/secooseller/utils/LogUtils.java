/*
 * Writes messages to the error log level, using a fixed default tag when no tag is given.
 */
package com.zentera.secooseller.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "Debug------------->>>>>";

    public static void eLog(String context) {
        eLog(TAG, context);
    }

    public static void eLog(String TAG, String context) {
        Log.e(TAG, context);
    }
}
