/*
 * Wraps the default SharedPreferences in static typed getters and setters. init must run once
 * before any other call, and AppContextHelper.APP_CONTEXT must be set before it.
 */
package com.eldedex.applock.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.eldedex.applock.AppContextHelper;

public class SharedPrefsManager {

    private static SharedPreferences prefs;
    /**
     * One editor is reused for every put. apply updates the in-memory values at once and writes to
     * disk asynchronously.
     */
    private static SharedPreferences.Editor prefsEdit;

    public static void init() {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppContextHelper.APP_CONTEXT);
        prefsEdit = prefs.edit();
    }

    public static void putString(String key, String value) {
        prefsEdit.putString(key, value);
        prefsEdit.apply();
    }

    public static String getString(String key, String defValue) {
        // This logs the key with the default value, not the stored one.
        Log.i(key, String.valueOf(defValue));
        return prefs.getString(key, defValue);
    }

    public static void putBoolean(String key, Boolean value) {
        prefsEdit.putBoolean(key, value);
        prefsEdit.apply();
    }

    public static Boolean getBoolean(String key, Boolean defValue) {
        // defValue must not be null, since calling toString on it would throw before the lookup.
        Log.i(key, defValue.toString());
        return prefs.getBoolean(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefsEdit.putInt(key, value);
        prefsEdit.apply();
    }

    public static int getInt(String key, int defValue) {
        Log.i(key, defValue + "");
        return prefs.getInt(key, defValue);
    }
}
