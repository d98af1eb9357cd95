// Stand-in for the vendor server locator: the directory server's base address is the system property "radio.server", else the "radio.server" string in SharedPreferences "server_locator" of bbase.app(), else http://127.0.0.1:8980/.
package com.daltedex.tark.serverlocating;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatorAssist;

public class ServerLocator {
    public static final String SETTING = "radio.server";
    public static final String PREFS_NAME = "server_locator";
    public static final String DEFAULT_ADDRESS = "http://127.0.0.1:8980/";

    public static String getCDNServerAddress() {
        String address = System.getProperty(SETTING);
        if (TextUtils.isEmpty(address)) {
            Application app = bbase.app();
            if (app != null) {
                address = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(SETTING, null);
            }
        }
        return TextUtils.isEmpty(address) ? DEFAULT_ADDRESS : address;
    }

    /** The address is read on each call; there is nothing to prepare. */
    public static void initialize(ServerLocatorAssist assist) {
    }
}
