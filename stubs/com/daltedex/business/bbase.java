// Stand-in for the vendor business SDK "bbase": static facade; app and config from Ext.initBBaseApp, usage/tracer log, ads from HadesManager.
package com.daltedex.business;

import android.app.Application;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseDaemonApplication;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.func.apptracer.PageType;
import com.daltedex.business.func.hades.HadesManager;

import java.util.Map;

public final class bbase {
    private static final String TAG = "bbase";
    private static Application sApp;
    private static IBConfig sConfig;
    private static final HadesManager HADES = new HadesManager();
    private static final AccountConfig ACCOUNT = new AccountConfig();
    private static final Material MATERIAL = new Material();

    private bbase() {
    }

    /** The Application given to Ext.initBBaseApp; before that, the one whose onCreate has run. */
    public static Application app() {
        return sApp != null ? sApp : BBaseDaemonApplication.current();
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static boolean isDebug() {
        return sConfig != null && sConfig.isDebugMode();
    }

    /** No sign-in service here: the app's own login token, or "". */
    public static String getToken() {
        String token = sConfig == null ? null : sConfig.getLoginToken();
        return token == null ? "" : token;
    }

    public static Usage usage() {
        return Usage.INSTANCE;
    }

    public static Tracer tracer() {
        return Tracer.INSTANCE;
    }

    public static Upgrade upgrade() {
        return Upgrade.INSTANCE;
    }

    public static AppWall appwall() {
        return AppWall.INSTANCE;
    }

    public static AppLink applink() {
        return AppLink.INSTANCE;
    }

    public static GdprV2 gdprV2() {
        return GdprV2.INSTANCE;
    }

    public static FPush fpush() {
        return FPush.INSTANCE;
    }

    public static Material material() {
        return MATERIAL;
    }

    public static AccountConfig account() {
        return ACCOUNT;
    }

    public static HadesManager hades() {
        return HADES;
    }

    public static class Ext {
        public static void initBBaseApp(Application app, IBConfig config) {
            sApp = app;
            sConfig = config;
        }

        public static void initBBaseWidgets(OnBBaseInitOKCallBack callBack) {
            callBack.initSuccess();
        }
    }

    public interface OnBBaseInitOKCallBack {
        void initSuccess();

        void initFail();
    }

    /** Usage statistics: every record goes to logcat. */
    public static class Usage {
        static final Usage INSTANCE = new Usage();

        public void record(String event) {
            Log.i(TAG, "usage " + event);
        }

        public void record(String event, String value) {
            Log.i(TAG, "usage " + event + " = " + value);
        }

        public void record(String event, Map<String, ?> values) {
            Log.i(TAG, "usage " + event + " " + values);
        }

        public void recordForAppsflyer(String event) {
            Log.i(TAG, "appsflyer " + event);
        }

        public void recordForAppsflyer(String event, Map<String, ?> values) {
            Log.i(TAG, "appsflyer " + event + " " + values);
        }

        public void recordADFeaturePv(int davinciId) {
            Log.i(TAG, "ad feature pv " + davinciId);
        }

        public void recordADShouldShow(int davinciId) {
            Log.i(TAG, "ad should show " + davinciId);
        }

        public void recordADShown(int davinciId) {
            Log.i(TAG, "ad shown " + davinciId);
        }

        public void recordADShown(int davinciId, Map<?, ?> values) {
            Log.i(TAG, "ad shown " + davinciId + " " + values);
        }

        public void recordADClick(int davinciId) {
            Log.i(TAG, "ad click " + davinciId);
        }

        public void recordADClose(int davinciId) {
            Log.i(TAG, "ad close " + davinciId);
        }
    }

    /** Page tracer: start and end go to logcat. */
    public static class Tracer {
        static final Tracer INSTANCE = new Tracer();

        public void traceStart(String page) {
            Log.i(TAG, "trace start " + page);
        }

        public void traceEnd(String page, boolean flag, PageType type, Map<String, ?> extra) {
            Log.i(TAG, "trace end " + page + " " + flag + " " + type + " " + extra);
        }
    }

    /** No update service here: nothing to check. */
    public static class Upgrade {
        static final Upgrade INSTANCE = new Upgrade();

        public void checkUpdate() {
        }
    }

    /** No app-wall service here. */
    public static class AppWall {
        static final AppWall INSTANCE = new AppWall();

        public void init() {
        }

        public void requestData() {
        }
    }

    /** No app-link service here: there is never a pending target. */
    public static class AppLink {
        static final AppLink INSTANCE = new AppLink();

        public Uri getTargetUri() {
            return null;
        }
    }

    /** No consent service here: the policy guide dialog is never due. */
    public static class GdprV2 {
        static final GdprV2 INSTANCE = new GdprV2();

        public boolean canShowPolicyGuideDialog() {
            return false;
        }
    }

    /** No push service here: the icon is only kept. */
    public static class FPush {
        static final FPush INSTANCE = new FPush();
        private int notificationIcon;

        public void setNotificationIcon(int icon) {
            notificationIcon = icon;
        }
    }

    public static class Material {
        private final Exit exit = new Exit();

        public Exit exit() {
            return exit;
        }
    }

    /** Holds the provider of the exit page's fragment. */
    public static class Exit {
        private ExitFragmentProvider provider;

        public void setExitFragmentProvider(ExitFragmentProvider provider) {
            this.provider = provider;
        }
    }

    public interface ExitFragmentProvider {
        Fragment newInstance();
    }
}
