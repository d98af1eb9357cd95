/*
 * Gives the icon SDK the components, label, shortcut intent, id and icon it uses to manage the
 * app's launcher entry. Every value is fixed or read from resources, and no state is kept.
 */
package com.evrelia.common.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.utils.hades.sdk.IconAssistant;
import com.fm.act.SplashActivity;

import daltedex.bbase.daemon.R;

public class IconAssist implements IconAssistant {

    //启动页别名组件
    @Override
    public ComponentName a(Context context) {
        // The alias has no class of its own, so it is referenced by name, and renaming it means
        // changing this string.
        return new ComponentName(context, "com.fm.act.SplashActivityAlias");
    }

    //启动页组件
    @Override
    public ComponentName b(Context context) {
        return new ComponentName(context, SplashActivity.class);
    }

    //应用名称
    @Override
    public String d(Context context) {
        return context.getString(R.string.app_name);
    }

    //快捷方式打开的 Intent
    @Override
    public Intent e(Context context) {
        // The intent names no component, only an action and a deep-link URI, so the system
        // resolves it through intent filters; NEW_TASK lets it start from a context that is not an
        // Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN, Uri.parse("smartfm://welcome"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    //快捷方式 ID
    @Override
    public String a() {
        return "shortcut_smartFM";
    }

    //图标资源
    @Override
    public int b() {
        return com.daltedex.business.R.mipmap.ic_launcher;
    }

    @Override
    public boolean c(Context context) {
        // Returns false whatever the context.
        return false;
    }
}
