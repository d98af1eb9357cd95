// Stand-in for the small permission library "gbpermisson": the platform's own permission check.
package com.gz.gb.gbpermisson.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class DefaultPermissionChecker implements PermissionChecker {
    @Override
    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
