// Stand-in for the small permission library "gbpermisson": result listener of the public API.
package com.gz.gb.gbpermisson.listener;

import java.util.List;

public interface PermissionListener {
    void onResult(List<String> permissions);
}
