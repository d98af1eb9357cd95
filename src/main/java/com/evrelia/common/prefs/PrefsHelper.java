/*
 * Wraps one SharedPreferences file behind a single process-wide instance: init opens the file by
 * name, and the getters and putters read and write it. init must run before any get or put,
 * because prefs stays null until then and every accessor dereferences it.
 */
package com.evrelia.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The common module's own preferences file, opened once by the application.
 */
public class PrefsHelper {
    private static final PrefsHelper INSTANCE = new PrefsHelper();
    private SharedPreferences prefs;

    public static PrefsHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    /**
     * apply updates the in-memory values at once and writes to disk later, so a following get
     * already sees the new value.
     */
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
