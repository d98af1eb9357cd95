/*
 * Shared Application base that runs the common startup. After the parent daemon application's
 * onCreate, and only in the main process, it opens the sp_common preferences and stamps
 * launchTimeMillis when SettingPre lacks the current version. It then initialises the GDPR wrapper
 * and the bbase SDK with its push icon and widgets, and finally calls the initExtras hook.
 * Subclasses supply the launcher icon, the extras and, as IBConfig, the SDK settings; this object
 * is passed to bbase as both application and config. Other processes skip everything after
 * super.onCreate.
 */
package com.evrelia.common.app;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.utils.Utils;
import com.daltedex.privacywrapper.GdprWrapper;
import com.fm.manager.AppInitTimeMgr;
import com.fm.util.SettingPre;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evrelia.common.prefs.PrefsHelper;

public abstract class CommonApplication extends BBaseDaemonApplication implements IBConfig {
    private static final String LOG_TAG = "vz-CommonApp";
    public static long launchTimeMillis;

    @Override
    public void onCreate() {
        super.onCreate();
        initCoreModules();
    }

    private void initCoreModules() {
        if (!isMainProcess()) {
            return;
        }

        // Opened before anything else so that later steps, including subclass extras, can use
        // PrefsHelper.
        PrefsHelper.getInstance().init(getApplicationContext(), "sp_common");

        // launchTimeMillis stays 0 unless SettingPre lacks the current version; this check runs
        // before the subclass's initExtras.
        if (!SettingPre.INSTANCE.containsCurrentVersion()) {
            launchTimeMillis = System.currentTimeMillis();
        }

        GdprWrapper.Companion.getInstance(this).init();
        initThirdPartySdks();

        // Runs last, so subclass extras find prefs, GDPR and bbase already initialised.
        this.initExtras();
    }

    protected void logDebug(String msg) {
        bbase.log(LOG_TAG, msg);
    }

    private void initThirdPartySdks() {
        AppInitTimeMgr.instance.recordBBaseInitStartTime();
        // bbase must be initialised before its push and widget services are used below.
        bbase.Ext.initBBaseApp(this, this);

        Log.e(LOG_TAG, "bbase.debug2 : " + bbase.isDebug());
        // getLauncherIcon is a subclass hook called during the base class's onCreate, so it must
        // not rely on subclass state set later.
        bbase.fpush().setNotificationIcon(getLauncherIcon());
        // Both outcomes of widget init are ignored.
        bbase.Ext.initBBaseWidgets(new bbase.OnBBaseInitOKCallBack() {
            @Override
            public void initSuccess() {

            }

            @Override
            public void initFail() {

            }
        });
        // Called only so that Firebase Analytics creates its instance; the result is discarded.
        FirebaseAnalytics.getInstance(this);
        AppInitTimeMgr.instance.recordBBaseInitEndTime();
    }

    protected boolean isMainProcess() {
        String processName = Utils.getProcessName(this, android.os.Process.myPid());
        // A null or empty process name counts as not main; only a process named exactly like the
        // package qualifies.
        return !TextUtils.isEmpty(processName) && processName.equals(getPackageName());
    }

    @DrawableRes
    protected abstract int getLauncherIcon();

    public static final String AD_REMOVE_KEY = "ad_remove";

    protected void initExtras() {
    }

    private static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkyS8SIq2vqrywpUe+EMLiaka+7NsFPxJgI/oZ/+40bLdOOEiCLho6jFK+TD+WVWbrHzYwvZI5pSpj2KgeGB/KFnUgYzmB2YUtre3uE9uN44IzRu1OYFGa+p7nYvYAjUsFj10WhIHsGIEiewMtK7aYJrMI6LYO30yvv6neQpV44JAXduNSadUPS5Mfmc9qmFeHKhloWD+Y2x6YWXKGwROHMdh/1MI21qEt0O36oH3xuC+s37KY3JOUzXpx7NTuYG5OTzMvyWQ6w+IfWtjjYu7vBZxaMrpJ8eSE6HiiylttSHuNiNgvXMBo/R3VFfvv/qWIjY2ZbZlUhdZV7MnpNGOwQIDAQAB";


}
