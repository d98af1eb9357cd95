// Stand-in for the small permission library "gbpermisson": tells whether a permission is held.
package com.gz.gb.gbpermisson.checker;

import android.content.Context;

public interface PermissionChecker {
    boolean hasPermission(Context context, String permission);
}
