/*
 * Wraps one private preferences file with typed get and set overloads, chosen by the type of the
 * default or of the value.
 */
package com.galtenex.jianzhizhuanqian.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesSettings {

    private static final String NAME = "jianzhizhuanqian_settings";
    private final SharedPreferences settings;

    public SharedPreferencesSettings(Context context) {
        settings = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getPreferenceValue(String key, String defValue) {
        // Reading a key that was stored with another type throws ClassCastException, so each key
        // must keep one type.
        return settings.getString(key, defValue);
    }

    public boolean getPreferenceValue(String key, boolean defValue) {
        return settings.getBoolean(key, defValue);
    }

    public int getPreferenceValue(String key, int defValue) {
        return settings.getInt(key, defValue);
    }

    public void setPreferenceValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background; each setter commits
        // its own separate edit.
        settings.edit().putString(key, value).apply();
    }

    public void setPreferenceValue(String key, boolean value) {
        settings.edit().putBoolean(key, value).apply();
    }

    public void setPreferenceValue(String key, int value) {
        settings.edit().putInt(key, value).apply();
    }
}
