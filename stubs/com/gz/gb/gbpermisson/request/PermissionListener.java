// Stand-in for the small permission library "gbpermisson": result of a permission request.
package com.gz.gb.gbpermisson.request;

import java.util.List;

public interface PermissionListener {
    void onAction(List<String> permissions);
}
