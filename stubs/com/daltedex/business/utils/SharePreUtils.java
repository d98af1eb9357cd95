// Stand-in for the vendor business SDK "bbase" preference helper: stores in SharedPreferences of bbase.app().
package com.daltedex.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.business.bbase;

public class SharePreUtils {
    private static final String NAME = "bbase_share_pre";
    private static final SharePreUtils INSTANCE = new SharePreUtils();

    public static SharePreUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return bbase.app().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
