package com.ralvemex.microtribe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvemex.microtribe.MintsApplication;

/**
 * The app's key-value store (one SharedPreferences file of the application context).
 */
public class PreferenceUtils {
    private static final String NAME = "microtribe";
    private static final PreferenceUtils INSTANCE = new PreferenceUtils();

    private PreferenceUtils() {
    }

    public static PreferenceUtils get() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MintsApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
