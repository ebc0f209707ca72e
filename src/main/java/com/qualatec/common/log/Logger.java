/*
 * Wraps android.util.Log behind a switch that covers debug, info and warn output. The short names
 * d, log, e and logError forward to debug and error, so either spelling behaves the same.
 */
package com.qualatec.common.log;

import android.util.Log;

import com.qualatec.toast.AppConfig;

/**
 * Log output through android.util.Log. Logging follows the build (on in debug builds) until
 * setEnabled switches it; error output is always written.
 */
public class Logger {

    /**
     * Boxed so that null means never set. isEnabled then asks AppConfig.isDebug() on each call.
     * Once setEnabled is called the build no longer decides, and nothing sets it back to null.
     */
    private static Boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled != null ? enabled : AppConfig.isDebug();
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            // String.valueOf writes a null message as the text "null" instead of passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (isEnabled()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
