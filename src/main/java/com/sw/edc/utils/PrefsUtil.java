/*
 * Every read and write goes through getPrefs, which opens the same private preferences file, so
 * all keys share one namespace across the app. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.sw.edc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference file for the whole app; the typed getter/putter is chosen from the class of the
 * default or the value.
 */
public class PrefsUtil {

    private static final String PREFS_NAME = "edc_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Object getValue(Context context, String key, Object defValue) {
        SharedPreferences sp = getPrefs(context);
        // Long values need a Long default such as 0L; an Integer 0 is neither Boolean nor Long and
        // goes on to the string branch.
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        // Any other default, including null, is read as a string, so a non-String default such as
        // an Integer throws ClassCastException at the cast.
        return sp.getString(key, (String) defValue);
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any type other than Boolean or Long ends up here, and a null value here removes the
            // key.
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }
}
