// Stand-in for the vendor business SDK "bbase" base Application: remembers itself as the current application.
package com.daltedex.business.base;

import android.app.Application;

public class BBaseDaemonApplication extends Application {
    private static Application current;

    @Override
    public void onCreate() {
        super.onCreate();
        current = this;
    }

    /** The application whose onCreate has run, or null before that. */
    public static Application current() {
        return current;
    }
}
