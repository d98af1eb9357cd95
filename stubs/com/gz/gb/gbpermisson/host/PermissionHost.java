// Stand-in for the small permission library "gbpermisson": whatever asks for permissions.
package com.gz.gb.gbpermisson.host;

import android.content.Context;

public interface PermissionHost {
    Context getContext();
}
