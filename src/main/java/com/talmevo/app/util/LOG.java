package com.talmevo.app.util;

import android.util.Log;

/**
 * Formatted logging of the app.
 */
public class LOG {

    private static final String TAG = "Talmevo";

    /**
     * Logs an info message built with String.format.
     */
    public static void info(String format, Object... args) {
        Log.i(TAG, args.length == 0 ? format : String.format(format, args));
    }
}
