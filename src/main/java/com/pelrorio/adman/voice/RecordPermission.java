/*
 * Helpers for the RECORD_AUDIO runtime permission. They check whether runtime permissions apply
 * and whether the permission is granted, request it, and read the result returned under this
 * class's request code.
 */
package com.pelrorio.adman.voice;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class RecordPermission {
    /**
     * Passed to requestPermissions and matched in isPermissionGranted; results under other codes
     * count as not granted.
     */
    private static final int REQUEST_CODE = 1;

    public static boolean isRuntimePermissionNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasRecordPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestRecordPermission(Activity activity) {
        requestRecordPermission(activity, false);
    }

    /**
     * Does nothing if already granted. Without force it asks only while no rationale is due,
     * meaning shouldShowRequestPermissionRationale is false; force asks even then.
     */
    public static void requestRecordPermission(Activity activity, boolean force) {
        if (!hasRecordPermission(activity)
                && (!activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)
                || force)) // api 23
        {
            activity.requestPermissions(
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_CODE);
        }
    }

    public static boolean isPermissionGranted(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }

        // An empty result array counts as denied.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
