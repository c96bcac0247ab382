/*
 * Stand-in for an outside logging helper (de.appetites.android.util.Log) that no package
 * registry serves: a small replacement over android.util.Log with the calls the app makes.
 */
package de.appetites.android.util;

import com.talmevo.app.App;

public class Log {

    public static void d(String message) {
        android.util.Log.d(App.LOG_TAG, message);
    }

    public static void d(String message, String detail) {
        android.util.Log.d(App.LOG_TAG, message + detail);
    }

    public static void e(Throwable throwable) {
        android.util.Log.e(App.LOG_TAG, throwable.getMessage(), throwable);
    }
}
