/*
 * Every method works on the default preferences file, and each overload is chosen by the type of
 * its default or value argument. A key must therefore be read with the type it was saved with;
 * SharedPreferences throws ClassCastException on a mismatch, for example when an int key is read
 * as a boolean.
 */
package com.calnotro.haltermanstoyota.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class SharedDataUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getPreferences(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getPreferences(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String getPreferences(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void savePreferences(Context context, String key, int value) {
        // apply, used by all three savers, updates memory at once and writes to disk in the
        // background, so a read right after already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void savePreferences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void savePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
