/*
 * Concrete Application for the app's main process, filling in the configuration hooks that
 * CommonApplication and the bbase SDK call: ad-free status, polling, legal URLs, the icon helper,
 * accepted keys and fixed settings. Startup runs as nested steps: onCreate records a start time,
 * then super.onCreate runs the shared SDK setup, which calls initExtras here. After that
 * AppManager is initialised and an end time is recorded. initExtras brackets the app's own module
 * setup with business-init timestamps. Most other overrides return constants or build new objects
 * on each call.
 */
package com.evrelia.common;

import com.android.utils.hades.sdk.IconAssistant;
import com.daltedex.business.bbase;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.tark.feeds.privacy.FeedsPrivacyHelper;
import com.daltedex.tark.privacy.IRegionURL;
import com.fm.db.ObjectBoxManager;
import com.fm.fragment.ExitProgressFragment;
import com.fm.manager.AppManager;
import com.fm.manager.billing.BillingHelper;
import com.fm.manager.AppInitTimeMgr;
import com.fm.player.PlayerServiceDelegate;
import com.fm.util.SettingPre;
import com.fm.util.privacy.FeedsPrivacyHandler;
import com.evrelia.common.app.CommonApplication;
import com.evrelia.common.app.IconAssist;
import com.evrelia.common.utils.polling.PollingManager;

import daltedex.bbase.daemon.R;

import java.util.ArrayList;
import java.util.HashMap;

import me.yokeyword.fragmentation.Fragmentation;

public class MainApplication extends CommonApplication {
    @Override
    public void onCreate() {
        // Must run before super.onCreate so that the recorded start time covers all shared and
        // business init; only the main process records it.
        initCoreModules();
        // CommonApplication.onCreate calls back into initExtras below, so all of that finishes
        // before AppManager.init runs.
        super.onCreate();
        AppManager.init(this);
        initThirdPartySdks();
    }

    @Override
    public boolean isVip() {
        // Ad-free counts as VIP: this is true exactly when BillingHelper reports ads disabled.
        return !BillingHelper.isAdEnabled();
    }

    @Override
    protected void initExtras() {
        AppInitTimeMgr.instance.recordBusinessInitStartTime();
        super.initExtras();

        Fragmentation.builder()
                .stackViewMode(Fragmentation.NONE)
                .debug(false)
                .install();
        SettingPre.INSTANCE.onAppCreate();
        ObjectBoxManager.INSTANCE.init(this);
        PlayerServiceDelegate.INSTANCE.bindService();
        BillingHelper.init(this);
        FeedsPrivacyHelper.getIns().initialize(this, new FeedsPrivacyHandler(this));
        initPlaceholder();

        AppInitTimeMgr.instance.recordBusinessInitEndTime();

        // Set after the end timestamp, so hooking up the exit fragment is not counted in the
        // business init time.
        bbase.material().exit().setExitFragmentProvider(ExitProgressFragment.Companion::newInstance);
    }

    @Override
    public IBBasePolling getBBasePolling() {
        // A new polling object is built on each call. Only pollingAction does work, forwarding to
        // the shared PollingManager; the by-day action does nothing whatever its flag.
        return new IBBasePolling() {
            @Override
            public void pollingAction() {
                PollingManager.getInstance().poll();
            }

            @Override
            public void pollingActionByDay(boolean b) {

            }
        };
    }

    @Override
    public IRegionURL getPrivacyPolicyURL() {
        // Every region gets the same document URL, and the user agreement below follows the same
        // pattern.
        return new IRegionURL() {
            @Override
            public String getCN() {
                return "https://docs.example/privacy-policy";
            }

            @Override
            public String getUS() {
                return "https://docs.example/privacy-policy";
            }

            @Override
            public String getEEA() {
                return "https://docs.example/privacy-policy";
            }

            @Override
            public String getOther() {
                return "https://docs.example/privacy-policy";
            }
        };
    }

    @Override
    public IRegionURL getUserAgreementURL() {
        return new IRegionURL() {
            @Override
            public String getCN() {
                return "https://docs.example/user-agreement";
            }

            @Override
            public String getUS() {
                return "https://docs.example/user-agreement";
            }

            @Override
            public String getEEA() {
                return "https://docs.example/user-agreement";
            }

            @Override
            public String getOther() {
                return "https://docs.example/user-agreement";
            }
        };
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public IconAssistant getIconAssist() {
        return new IconAssist();
    }

    @Override
    public ArrayList<String> getValidPublicKey() {
        // Builds a new single-entry list on each call, so a caller that changes it does not affect
        // later calls.
        ArrayList<String> vaildList = new ArrayList<>();
        vaildList.add("f7bf20b958240f311f36711090c0fea7c998bc7e");
        return vaildList;
    }

    private void initCoreModules() {
        // Recorded only in the main process, matching the main-process check that gates the shared
        // init in CommonApplication.
        if (isMainProcess()) {
            AppInitTimeMgr.instance.recordAppOnCreateStartTime();
        }

    }

    private void initThirdPartySdks() {
        // Runs after super.onCreate and AppManager.init, closing the timing window opened by
        // initCoreModules.
        if (isMainProcess()) {
            AppInitTimeMgr.instance.recordAppOnCreateEndTime();
        }
    }

    private void initPlaceholder() {

    }

    @Override
    protected int getLauncherIcon() {
        // CommonApplication also passes this to push notifications, so changing it changes the
        // notification icon as well.
        return com.daltedex.business.R.mipmap.ic_launcher;
    }

    /**
     * The personalized-collection flag is ignored and no state changes.
     */
    @Override
    public void allowPersonalizedUsageCollect(boolean b) {

    }

    @Override
    public boolean enableIconFeature() {
        return true;
    }

    @Override
    public String getApplicationId() {
        return "com.internet.radio.fm.podcast";
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        // Both backup config getters return null, not an empty map.
        return null;
    }

    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        return null;
    }

    @Override
    public String getFeedBackEmailAddress() {
        return "feedback@mail.example";
    }

    @Override
    public String getLoginToken() {
        // No login token is supplied, and useTokenV2 below returns false.
        return null;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String targetAppBuildTime() {
        return "20190711165947";
    }

    @Override
    public boolean useTokenV2() {
        return false;
    }
}
