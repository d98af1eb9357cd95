package com.evrelia.common.prefs;

/**
 * Whether this process is the first start of the app after it was installed.
 */
public class LaunchPrefs {
    private static final String KEY_LAUNCHED = "launched_before";
    private static Boolean firstLaunch;

    public static synchronized boolean isFirstLaunch() {
        if (firstLaunch == null) {
            PrefsHelper prefs = PrefsHelper.getInstance();
            firstLaunch = prefs.getInt(KEY_LAUNCHED, 0) == 0;
            prefs.putInt(KEY_LAUNCHED, 1);
        }
        return firstLaunch;
    }
}
