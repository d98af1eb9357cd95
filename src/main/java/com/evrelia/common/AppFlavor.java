package com.evrelia.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.business.bbase;

/**
 * How this start of the app came about, and the app's own settings store.
 */
public class AppFlavor {

    private static boolean appLinkLaunch;

    /** True while the app was opened from an app link and MainActivity has not handled it yet. */
    public static boolean isAppLinkLaunch() {
        return appLinkLaunch;
    }

    public static void setAppLinkLaunch(boolean launch) {
        appLinkLaunch = launch;
    }

    /** The app's settings, kept in one SharedPreferences file of the running application. */
    public static class SharedPreferencesManager {
        private static final String NAME = "app_settings";
        private static final SharedPreferencesManager INSTANCE = new SharedPreferencesManager();

        public static SharedPreferencesManager getInstance() {
            return INSTANCE;
        }

        private SharedPreferences prefs() {
            return bbase.app().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }

        public boolean contains(String key) {
            return prefs().contains(key);
        }

        public long getLong(String key, long def) {
            return prefs().getLong(key, def);
        }

        public void putLong(String key, long value) {
            prefs().edit().putLong(key, value).apply();
        }

        public int getInt(String key, int def) {
            return prefs().getInt(key, def);
        }

        public void putInt(String key, int value) {
            prefs().edit().putInt(key, value).apply();
        }

        public String getString(String key, String def) {
            return prefs().getString(key, def);
        }

        public void putString(String key, String value) {
            prefs().edit().putString(key, value).apply();
        }

        public boolean getBoolean(String key, boolean def) {
            return prefs().getBoolean(key, def);
        }

        public void putBoolean(String key, boolean value) {
            prefs().edit().putBoolean(key, value).apply();
        }
    }
}
