/*
 * A thin static front over android.util.Log: v, d, i, w and error write at their own level, while
 * debug and log forward to d, info forwards to i and warn forwards to w.
 */
package com.evrelia.common.utils;

import android.util.Log;

/**
 * The app's log: each level writes to logcat under the caller's tag.
 */
public final class Logger {

    /**
     * Private, so the class is used only through its static calls.
     */
    private Logger() {
    }

    public static void v(String tag, String msg) {
        // String.valueOf hands Log the text "null" for a null message rather than null itself.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
