/*
 * Passes debug, info and warning lines with their tag straight to the matching android.util.Log
 * method.
 */
package com.obnemex.android.eyeprotection.util;

import android.util.Log;

/**
 * Hands log lines on to android.util.Log.
 */
public class LogUtil {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
