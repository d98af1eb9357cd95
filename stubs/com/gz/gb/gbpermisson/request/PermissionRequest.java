// Stand-in for the small permission library "gbpermisson": the request builder; also takes listener.PermissionListener.
package com.gz.gb.gbpermisson.request;

public interface PermissionRequest {
    PermissionRequest permission(String... permissions);

    PermissionRequest permission(String[]... groups);

    PermissionRequest rationale(Rationale rationale);

    PermissionRequest onGranted(PermissionListener listener);

    PermissionRequest onDenied(PermissionListener listener);

    void start();

    default PermissionRequest onGranted(com.gz.gb.gbpermisson.listener.PermissionListener listener) {
        return onGranted((PermissionListener) listener::onResult);
    }

    default PermissionRequest onDenied(com.gz.gb.gbpermisson.listener.PermissionListener listener) {
        return onDenied((PermissionListener) listener::onResult);
    }
}
