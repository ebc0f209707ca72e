/*
 * Maps each value type onto the matching SharedPreferences getter or putter. A key must therefore
 * be read with a default of the class it was written as, or SharedPreferences throws
 * ClassCastException.
 */
package com.qualatec.toast;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences, read and written as String, Integer, Long, Boolean or
 * Float: get returns a value of the default's class.
 */
public class PreferenceUtil {

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, such as a String or null, reads a string; a non-null default of
        // another class is passed as its toString.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            // A null value deletes the key, so exists then returns false.
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // commit writes to disk before returning.
        editor.commit();
    }

    public static boolean exists(Context context, String key) {
        return prefs(context).contains(key);
    }

    private static SharedPreferences prefs(Context context) {
        // The application context makes every caller share one preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
