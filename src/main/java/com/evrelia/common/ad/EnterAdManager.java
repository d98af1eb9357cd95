/*
 * Loads and shows an entry popup ad through the bbase hades mediation layer. Loading is blocked
 * once three shows are counted for the current day. checkAndLoadEnterAd must run first: it skips
 * the first launch and capped days, checks with the SDK, takes a cached popup or requests one, and
 * stores it in popupMaterial before handing it to the LoadCallback. showPopup then uses that
 * stored material: it wires click and close listeners to usage tracking and the ShowCallback,
 * shows the popup and bumps the daily count in PrefsHelper. The ad slot id is cached in a static
 * field shared by all instances.
 */
package com.evrelia.common.ad;

import android.text.format.DateUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;
import com.evrelia.common.prefs.LaunchPrefs;
import com.evrelia.common.prefs.PrefsHelper;
import com.evrelia.common.utils.TimeUtils;

public class EnterAdManager {
    public final String logTag = "vz-t";

    public interface ShowCallback {
        void onShown();

        void onClick();

        void onClose();
    }

    public interface LoadCallback {
        void onMaterialReady(IPopupMaterial material, int davinciId);
    }

    /**
     * Set by the load path and read by showPopup. It stays null until a load finds material, and
     * showPopup returns false until then.
     */
    private IPopupMaterial popupMaterial;

    /**
     * Static, so one lookup serves every instance; zero or below means not fetched yet, and the
     * first entry of the account's other materials then supplies it.
     */
    private static int cachedDavinciId;

    /**
     * 如果缓存未设置，自己获取
     */
    private int getDavinciId() {
        if (cachedDavinciId <= 0) {
            cachedDavinciId = bbase.account().getMaterial().getOthers().get(0).getDavinciId();
        }
        return cachedDavinciId;
    }

    public void checkAndLoadEnterAd(LoadCallback callback) {
        if (LaunchPrefs.isFirstLaunch()) {//忽略首次启动
            bbase.log(logTag, "checkAndLoadEnterAd0 firstLaunch");
        } else if (!canShowEnterAd()) {//每个自然日控制
            bbase.log(logTag, "checkAndLoadEnterAd1 canShow false");
        } else {
            // The feature page view is recorded before the SDK check, so it counts even when no ad
            // is loaded afterwards.
            final int davinciId = getDavinciId();
            bbase.usage().recordADFeaturePv(davinciId);
            bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
                @Override
                public void OnSuccess() {
                    bbase.usage().recordADShouldShow(davinciId);
                    // Cached material is preferred. Only when none is cached does a request run,
                    // after which the fetch is tried once more.
                    popupMaterial = bbase.hades().fetchPopupMaterial(davinciId);
                    if (popupMaterial != null) {
                        bbase.log(logTag, "** show cached");
                        if (callback != null) {
                            callback.onMaterialReady(popupMaterial, davinciId);
                        }
                    } else {
                        bbase.hades().requestMaterialBySourceName(davinciId, new LoadMaterialCallBack() {
                            @Override
                            public void onFinished() {
                                bbase.log(logTag, "** show request");
                                popupMaterial = bbase.hades().fetchPopupMaterial(davinciId);
                                if (popupMaterial != null
                                        && callback != null) {
                                    callback.onMaterialReady(popupMaterial, davinciId);
                                }
                            }

                            @Override
                            public void onFailed() {
                                // This failure and the two SDK errors below only log, and the
                                // LoadCallback is not called. A finished request that still yields
                                // no material also skips the callback.
                                bbase.log(logTag, "onFailed");
                            }
                        });
                    }
                }

                @Override
                public void OnTokenFail() {
                    bbase.log(logTag, "OnTokenFail");
                }

                @Override
                public void OnError() {
                    bbase.log(logTag, "OnError");
                }
            });
        }
    }

    public boolean showPopup(ShowCallback callback) {
        if (popupMaterial == null) {
            return false;
        }
        final int davinciId = getDavinciId();
        // A non-positive id means the slot could not be resolved, and then nothing is tracked or
        // shown.
        if (davinciId <= 0) {
            return false;
        }
        bbase.usage().recordADShown(davinciId);
        if (callback != null) {
            callback.onShown();
        }
        popupMaterial.setOnMaterialClickListener(new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                if (callback != null) {
                    callback.onClick();
                }
                bbase.usage().recordADClick(davinciId);
            }
        });
        popupMaterial.setOnMaterialCloseListener(new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                if (callback != null) {
                    callback.onClose();
                }
                bbase.usage().recordADClose(davinciId);
                // Closing records the event and then releases the material through the SDK.
                bbase.hades().destroy(popupMaterial);
            }
        });
        popupMaterial.showAsPopup();
        // The daily count is updated here, not at load time; canShowEnterAd reads it on the next
        // load.
        recordShowCount();
        return true;
    }

    //AD
    private static final String AD_COUNT_KEY = "ad_enter_count";
    private static final String LAST_SHOW_TIME_KEY = "ad_enter_last_show_time";



    /**
     * Returns false only when the last show was today and the count is at least three. Example:
     * count 3 with the last show today blocks; count 3 with the last show yesterday allows,
     * because the next show resets the stale count.
     */
    public static boolean canShowEnterAd() {
        int mAdCount = PrefsHelper.getInstance().getInt(AD_COUNT_KEY, 0);
        long lastShowTime = PrefsHelper.getInstance().getLong(LAST_SHOW_TIME_KEY, 0L);
        bbase.log("AD", "** [ad_enter] current show count : " + mAdCount + " last show time " + TimeUtils.formatTime(lastShowTime));
        //无法展示：今天，且已达3次
        return !(DateUtils.isToday(lastShowTime) && mAdCount >= 3);
    }

    private void recordShowCount() {
        int mAdCount = PrefsHelper.getInstance().getInt(AD_COUNT_KEY, 0);
        long lastShowTime = PrefsHelper.getInstance().getLong(LAST_SHOW_TIME_KEY, 0L);
        // Example: a last show yesterday with count 3 resets to 1, and a last show earlier today
        // with count 1 becomes 2. The default time 0 is never today, so the first show stores 1.
        // Both branches stamp the current time.
        if (DateUtils.isToday(lastShowTime)) {//当天，累加
            PrefsHelper.getInstance().putInt(AD_COUNT_KEY, mAdCount + 1);
            PrefsHelper.getInstance().putLong(LAST_SHOW_TIME_KEY, System.currentTimeMillis());
        } else {//非当天，重置
            PrefsHelper.getInstance().putInt(AD_COUNT_KEY, 1);
            PrefsHelper.getInstance().putLong(LAST_SHOW_TIME_KEY, System.currentTimeMillis());
        }
    }
}
