/*
 * Classifies the current connection as Wi-Fi, mobile or none through ConnectivityManager.
 */
package com.fm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */

public class NetWorkUtil {

    public static NetState getNetState(Context context) {
        ConnectivityManager connMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first, so a device with both reports WIFI; a connection still being set
        // up counts as connected.
        if (wifi!=null&&wifi.isConnectedOrConnecting()) {

            return NetState.WIFI;
        }
        NetworkInfo mobile = connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile!=null&&mobile.isConnectedOrConnecting()) {
            return NetState.MOBILE;
        }
        // Also returned when the device supports neither network type.
        return NetState.NO_NET;
    }

    public enum NetState {
        WIFI,
        MOBILE,
        NO_NET
    }
}
