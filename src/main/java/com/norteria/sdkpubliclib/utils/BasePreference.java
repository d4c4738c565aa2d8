/*
 * Wraps one private SharedPreferences file for the SDK's settings and offers typed reads with
 * defaults, plus writes. Writes use apply, which updates the in-memory values at once and writes
 * to disk in the background without reporting failure.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings file.
 */
public class BasePreference {
    private static final String FILE_NAME = "NorteriaConfig";
    private final SharedPreferences sp;

    public BasePreference(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An absent key reads as false here, as 0 in getInt and as the empty string in getString. An
     * unset key therefore cannot be told apart from a stored default.
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
