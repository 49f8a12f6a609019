/*
 * Wraps the default SharedPreferences of GuildsApp's context in static getters and setters; a
 * missing key gives null for strings and false for booleans.
 */
package com.elvavex.guilds.utils.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvavex.guilds.GuildsApp;

/**
 * Static access to the app's default SharedPreferences.
 */
public class PreferenceStore {

    /**
     * Looked up on every call rather than cached, so no context is needed before first use.
     */
    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(GuildsApp.getContext());
    }

    public static String getString(String key) {
        return getPrefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously, so the value is on disk when the method returns; calls from
        // the main thread wait for that write.
        getPrefs().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }
}
