/*
 * Reads and writes typed values in one private SharedPreferences file, fetched from the
 * application context on each call, so EnterApplication must have started first. Writes use apply,
 * which updates memory at once and saves to disk in the background.
 */
package com.obsadex.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsadex.frame.config.EnterApplication;

/**
 * The app's key-value cache (SharedPreferences). An absent string is "".
 */
public class UtilsCache {
    private static final String NAME = "obsadex_cache";
    private static final UtilsCache instance = new UtilsCache();

    public static UtilsCache getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return EnterApplication.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives an empty string rather than null, so callers cannot tell an unset
        // key from a stored empty value.
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }

    /**
     * Removes every key in this file, not just the app's own ones.
     */
    public void clear() {
        preferences().edit().clear().apply();
    }
}
