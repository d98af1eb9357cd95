/*
 * Builds and runs a permission request in fluent style: callers set the permission names and the
 * granted and denied listeners, then call start(). start() records the requested names through
 * PermissionUtils, checks each name against the host's context with one shared
 * DefaultPermissionChecker, and takes one of two paths. If no name is denied, the granted listener
 * gets the full list; otherwise the denied listener gets only the denied names. permission(...)
 * must be called before start(), because start() passes the stored array to Arrays.asList, which
 * throws NullPointerException on a null array.
 */
package com.gz.gb.gbpermisson;

import android.support.annotation.NonNull;

import com.gz.gb.gbpermisson.checker.DefaultPermissionChecker;
import com.gz.gb.gbpermisson.checker.PermissionChecker;
import com.gz.gb.gbpermisson.host.PermissionHost;
import com.gz.gb.gbpermisson.request.PermissionListener;
import com.gz.gb.gbpermisson.request.PermissionRequest;
import com.gz.gb.gbpermisson.request.Rationale;
import com.gz.gb.gbpermisson.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PermissionRequestImpl implements PermissionRequest {
    /**
     * Static, so every request built here shares one checker instance.
     */
    private static final PermissionChecker CHECKER = new DefaultPermissionChecker();
    private PermissionListener deniedListener;
    private PermissionListener grantedListener;
    private PermissionHost host;

    private String[] permissions;

    PermissionRequestImpl(PermissionHost host) {
        this.host = host;
    }

    @Override
    @NonNull
    public PermissionRequest permission(String... strings) {
        this.permissions = strings;
        return this;
    }

    @Override
    @NonNull
    public PermissionRequest permission(String[]... strings) {
        List<String> permissions = new ArrayList<>();
        for (String[] group : strings) {
            permissions.addAll(Arrays.asList(group));
        }
        this.permissions = permissions.toArray(new String[permissions.size()]);
        return this;
    }

    @Override
    @NonNull
    public PermissionRequest rationale(Rationale rationale) {
        return this;
    }

    @Override
    @NonNull
    public PermissionRequest onGranted(PermissionListener listener) {
        this.grantedListener = listener;
        return this;
    }

    @Override
    @NonNull
    public PermissionRequest onDenied(PermissionListener listener) {
        this.deniedListener = listener;
        return this;
    }

    @Override
    public void start() {
        // The requested names are reported before the check, so they are recorded whichever path
        // follows.
        PermissionUtils.requested(Arrays.asList(this.permissions));
        List<String> deniedPermissions = findDeniedPermissions(this.host, this.permissions);
        if (deniedPermissions.isEmpty()) {
            notifyGranted();
        } else {
            notifyDenied(deniedPermissions);
        }
    }

    /**
     * PermissionUtils.granted is reached only when the granted listener returns normally; if the
     * listener throws, the denied listener receives the whole requested list instead of a denied
     * subset.
     */
    private void notifyGranted() {
        List<String> granted = Arrays.asList(this.permissions);
        try {
            if (this.grantedListener != null) {
                this.grantedListener.onAction(granted);
            }
            PermissionUtils.granted(granted);
        } catch (Exception e) {
            // A failing granted callback is reported as a denial
            if (this.deniedListener != null) {
                this.deniedListener.onAction(granted);
            }
        }
    }

    /**
     * The denial is recorded with PermissionUtils even when no denied listener is set.
     */
    private void notifyDenied(@NonNull List<String> deniedPermissions) {
        if (this.deniedListener != null) {
            this.deniedListener.onAction(deniedPermissions);
        }
        PermissionUtils.denied(deniedPermissions);
    }

    /**
     * Keeps the denied names in request order; an empty result means every name passed, which is
     * what start() tests for.
     */
    private static List<String> findDeniedPermissions(@NonNull PermissionHost host, @NonNull String... permissions) {
        List<String> denied = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!CHECKER.hasPermission(host.getContext(), permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
