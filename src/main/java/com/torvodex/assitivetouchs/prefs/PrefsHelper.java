package com.torvodex.assitivetouchs.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one store of settings. Every screen and the service read and write through it, so a
 * value written by one is what the others read.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "easy_touch_prefs";

    private SharedPreferences preferences;

    private PrefsHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new helper over the same SharedPreferences file; SharedPreferences itself is shared, so
     * no instance needs to be kept.
     */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

}
