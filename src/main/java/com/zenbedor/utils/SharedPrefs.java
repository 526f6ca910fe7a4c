/*
 * Wraps one private SharedPreferences file behind static getters and setters. The constructor sets
 * the shared static handle, so an instance must be created before any static call. Each later
 * construction replaces the handle.
 */
package com.zenbedor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    Context context;
    private final static String PREF = "Ourbrowser";
    static SharedPreferences sharedPref;

    public SharedPrefs(Context context) {
        this.context = context;
        sharedPref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);

    }

    public static String getPrefString(String key) {
        // A missing key returns the key itself as the default, not null.
        return sharedPref.getString(key, key);
    }

    public static int getPrefInt(String key) {
        return sharedPref.getInt(key, 0);
    }

    public static boolean getPrefBoolean(String key) {
        return sharedPref.getBoolean(key, false);
    }

    public static void savePref(String key, String value) {
        // commit() writes synchronously and blocks until the value is saved.
        sharedPref.edit().putString(key, value).commit();
    }

    public static void savePref(String key, int value) {
        sharedPref.edit().putInt(key, value).commit();
    }

    public static void savePref(String key, boolean value) {
        sharedPref.edit().putBoolean(key, value).commit();
    }
}
