// Stand-in for the small permission library "gbpermisson": bookkeeping of requests, written to logcat.
package com.gz.gb.gbpermisson.util;

import android.util.Log;

import java.util.List;

public class PermissionUtils {
    private static final String TAG = "GbPermission";

    public static void requested(List<String> permissions) {
        Log.d(TAG, "requested " + permissions);
    }

    public static void granted(List<String> permissions) {
        Log.d(TAG, "granted " + permissions);
    }

    public static void denied(List<String> permissions) {
        Log.d(TAG, "denied " + permissions);
    }
}
