/*
 * Each level has a short method that checks the debug flag itself, and some levels also have
 * longer-named aliases that only forward to it, so a change to the check in d, i, v, warn or e
 * also covers that level's aliases.
 */
package com.sw.edc.utils;

import android.util.Log;

/**
 * Wraps android.util.Log; nothing is written unless AppConfig.DEBUG is set.
 */
public class Logger {

    public static void d(String tag, String msg) {
        // The flag is checked inside the call, so the caller still builds the message string even
        // when nothing is logged.
        if (AppConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
