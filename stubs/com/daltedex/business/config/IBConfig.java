// Stand-in for the vendor business SDK "bbase" app-config contract: the members the app implements.
package com.daltedex.business.config;

import com.android.utils.hades.sdk.IconAssistant;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.tark.privacy.IRegionURL;

import java.util.ArrayList;
import java.util.HashMap;

public interface IBConfig {
    boolean isVip();

    IBBasePolling getBBasePolling();

    IRegionURL getPrivacyPolicyURL();

    IRegionURL getUserAgreementURL();

    String getAppName();

    IconAssistant getIconAssist();

    ArrayList<String> getValidPublicKey();

    void allowPersonalizedUsageCollect(boolean allow);

    boolean enableIconFeature();

    String getApplicationId();

    HashMap<Integer, String> getBackupFunctionConfigs();

    HashMap<Integer, String> getBackupMediationConfigs();

    String getFeedBackEmailAddress();

    String getLoginToken();

    boolean isDebugMode();

    String targetAppBuildTime();

    boolean useTokenV2();
}
