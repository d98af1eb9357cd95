package com.gz.gb.gbpermisson;

import android.app.Activity;

import com.gz.gb.gbpermisson.request.PermissionRequest;

/**
 * Entry point: a permission request hosted by an activity.
 */
public class GbPermission {
    public static PermissionRequest with(Activity activity) {
        return new PermissionRequestImpl(() -> activity);
    }
}
