/*
 * Loads, shows and releases native and popup ads through the mediation layer reached by
 * bbase.hades(), and records each stage (page view, should-show, shown, click, close) through
 * bbase.usage() keyed by a davinciId. Callers pass an index into bbase.account().material.others,
 * and that entry's davinciId drives every request and record. Native ads are requested, bound to a
 * view through a template, and stored in the view's R.id.ad_view_ad_tag tag so destroyAd can
 * release them before the next one is bound. Popups take two steps: checkAndRequestMaterial fills
 * cacheMaterialMap for a position, and showPopupWithoutRequest takes a valid entry out, shows it
 * and starts the next preload. The cache lives in one object, so it is only shared between callers
 * that all go through AdsHelper.instance.
 */
package com.fm.util

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.daltedex.business.bbase
import com.daltedex.business.func.hades.BBaseHadesView
import com.daltedex.business.func.hades.BBaseMaterialViewCompat
import com.daltedex.business.func.hades.BBaseTemplate
import com.daltedex.business.func.hades.HadesManager
import com.fm.manager.billing.BillingHelper
import com.internet.radio.fm.podcast.R
import com.mobutils.android.mediation.api.ICustomMaterialView
import com.mobutils.android.mediation.api.IEmbeddedMaterial
import com.mobutils.android.mediation.api.IPopupMaterial
import com.mobutils.android.mediation.api.LoadMaterialCallBack
import com.mobutils.android.mediation.api.OnMaterialClickListener
import com.mobutils.android.mediation.api.OnMaterialCloseListener
import com.evrelia.common.utils.Logger

class AdsHelper {
    val TAG = AdsHelper::class.java.simpleName
    /**
     * Log tag used only for the early returns taken when BillingHelper.isAdEnabled() is false.
     */
    val VIP_AD_TAG = "VipState"

    private val exitAdsShareKey = "exit_ads"
    /**
     * Key of the single entry that getUsageMap builds for recordADShown.
     */
    val MATERIAL_PROPERTY = "material_property"
    val MATERIAL_TYPE = "material_type"
    /**
     * Values passed to OnAdLoadStateListener.onAdLoadState; AD_IS_LOADING is also sent when a load
     * cannot go ahead, so only AD_LOAD_SUCCESS marks a finished load.
     */
    val AD_LOAD_SUCCESS = 1
    val AD_LOAD_FAILED = 2
    val AD_IS_LOADING = 3

    /**
     * Popups preloaded by checkAndRequestMaterial, keyed by the others index. Entries are removed
     * when shown, when found expired, or before a reload, so each position holds at most one
     * popup.
     */
    private val cacheMaterialMap = HashMap<Int, IPopupMaterial>()
    /**
     * The popup between showAsPopup and its close callback, where it is destroyed and set back to
     * null.
     */
    private var cachePopAd: IPopupMaterial? = null

    companion object {
        /**
         * Created on first access; Kotlin's default lazy mode is synchronized, so every caller
         * gets the same object and the same cache.
         */
        val instance: AdsHelper by lazy { AdsHelper() }
    }

    /**
     * Requests a native ad for the others entry at adPosition and binds it into hadesView through
     * template. It returns without any listener call when ads are disabled, hadesView is null or
     * the index is out of range; with three entries in others, positions 0 to 2 go ahead while -1
     * and 3 return at once.
     */
    fun requestAndShowAd(
        hadesView: BBaseMaterialViewCompat?,
        adContainer: View?,
        adPosition: Int,
        template: ICustomMaterialView,
        loadListener: OnAdLoadStateListener?
    ) {
        if (!BillingHelper.isAdEnabled()) {
            Logger.d(VIP_AD_TAG, "当前为VIP，不展示native广告")
            return
        }
        Logger.d(TAG, "show native $adPosition")
        if (hadesView == null || adPosition < 0 || adPosition >= bbase.account().material.others.size) {
            return
        }
        // The davinciId is both the source name for the request and the key for every usage record
        // that follows.
        val davinciId = bbase.account().material.others[adPosition].davinciId
        bbase.usage().recordADFeaturePv(davinciId)
        // Only OnSuccess goes on to request material; OnError and OnTokenFail hide the container
        // without calling loadListener.
        bbase.hades().checkCanLoad(object : HadesManager.OnCheckCanLoadCallBack {
            override fun OnSuccess() {
                Log.d(TAG, "check successed $davinciId")
                bbase.usage().recordADShouldShow(davinciId)
                bbase.hades().requestMaterialBySourceName(davinciId, object :
                    LoadMaterialCallBack {
                    override fun onFinished() {
                        Log.d(TAG, "load successed $davinciId")
                        // Success is reported as soon as the request finishes, before the material
                        // list is checked, so the listener can get AD_LOAD_SUCCESS even when the
                        // container ends up GONE.
                        loadListener?.onAdLoadState(AD_LOAD_SUCCESS)
                        val iEmbeddedMaterials = bbase.hades().fetchEmbeddedMaterials(davinciId)
                        Log.d(TAG, "iEmbeddedMaterials $iEmbeddedMaterials")
                        if (iEmbeddedMaterials != null && iEmbeddedMaterials.isNotEmpty()) {
                            // Only the first material is bound; any others in the list are not
                            // used here.
                            val embeddedMaterial = iEmbeddedMaterials[0]
                            embeddedMaterial.setOnMaterialClickListener(object :
                                OnMaterialClickListener {
                                override fun onMaterialClick() {
                                    Log.d(TAG, "on ads click $davinciId")
                                    bbase.usage().recordADClick(davinciId)
                                    // Load and show a fresh ad once the current one was clicked
                                    requestAndShowAd(
                                        hadesView,
                                        adContainer,
                                        adPosition,
                                        template,
                                        loadListener
                                    )
                                }

                            })
                            embeddedMaterial.setOnMaterialCloseListener(object :
                                OnMaterialCloseListener {
                                override fun onMaterialClose() {
                                    bbase.usage().recordADClose(davinciId)
                                }

                            })
                            // The template's root view may still sit in a parent from an earlier
                            // binding. It is detached so that registering can place it again,
                            // because Android throws when a view that already has a parent is
                            // added elsewhere.
                            val customMaterialView = template.rootView
                            if (customMaterialView != null && customMaterialView.parent != null) {
                                (customMaterialView.parent as ViewGroup).removeView(
                                    customMaterialView
                                )
                            }
                            // Releases the material that the previous call stored in this view's
                            // tag. The new one then goes under the same tag, so each view keeps
                            // one live material.
                            destroyAd(hadesView)
                            hadesView.registerCustomMaterialView(template, embeddedMaterial)
                            hadesView.setTag(R.id.ad_view_ad_tag, embeddedMaterial)
                            val map = getUsageMap(embeddedMaterial)
                            bbase.usage().recordADShown(davinciId, map)
                            adContainer?.setVisibility(View.VISIBLE)
                        } else {
                            Log.d(TAG, "iEmbeddedMaterials  gone")
                            adContainer?.setVisibility(View.GONE)
                        }
                    }

                    override fun onFailed() {
                        Log.d(TAG, "load failed $davinciId")
                        adContainer?.setVisibility(View.GONE)
                        loadListener?.onAdLoadState(AD_LOAD_FAILED)
                    }
                })
            }

            override fun OnError() {
                Log.d(TAG, "load error $davinciId")
                adContainer?.setVisibility(View.GONE)
            }

            override fun OnTokenFail() {
                adContainer?.setVisibility(View.GONE)
            }
        })
    }

    /**
     * Binds a material the caller has already fetched, with no request and no ad-enabled check.
     * Clicks are recorded but do not trigger a reload. A null material hides the container and
     * reports AD_IS_LOADING.
     */
    fun showHomeNativeAd(
        hadesView: BBaseMaterialViewCompat,
        adContainer: View?,
        iEmbeddedMaterial: IEmbeddedMaterial?,
        davinciId: Int,
        template: ICustomMaterialView,
        loadListener: OnAdLoadStateListener?
    ) {
        if (iEmbeddedMaterial != null) {
            iEmbeddedMaterial.setOnMaterialClickListener(object : OnMaterialClickListener {
                override fun onMaterialClick() {
                    Log.d(TAG, "on ads click $davinciId")
                    bbase.usage().recordADClick(davinciId)
                }
            })
            iEmbeddedMaterial.setOnMaterialCloseListener(object : OnMaterialCloseListener {
                override fun onMaterialClose() {
                    bbase.usage().recordADClose(davinciId)
                }
            })
            val customMaterialView = template.rootView
            if (customMaterialView != null && customMaterialView.parent != null) {
                (customMaterialView.parent as ViewGroup).removeView(
                    customMaterialView
                )
            }
            destroyAd(hadesView)
            hadesView.registerCustomMaterialView(template, iEmbeddedMaterial)
            hadesView.setTag(R.id.ad_view_ad_tag, iEmbeddedMaterial)
            val map = getUsageMap(iEmbeddedMaterial)
            bbase.usage().recordADShown(davinciId, map)
            adContainer?.setVisibility(View.VISIBLE)
            loadListener?.onAdLoadState(AD_LOAD_SUCCESS)
        } else {
            Log.d(TAG, "iEmbeddedMaterials  gone")
            adContainer?.setVisibility(View.GONE)
            loadListener?.onAdLoadState(AD_IS_LOADING)
        }
    }

    /**
     * Builds the extra data for recordADShown: the title and banner URL joined by ';'. For
     * example, a title of "Radio" and a bannerUrl of "u" give "Radio;u". A null part shows up as
     * "null", because Kotlin string concatenation renders null that way.
     */
    private fun getUsageMap(embedded: IEmbeddedMaterial): Map<Any, Any> {
        val map: MutableMap<Any, Any> = HashMap()
        map.put(
            MATERIAL_PROPERTY,
            embedded.title + ";" + embedded.bannerUrl
        )
        return map
    }

    /**
     * Releases whatever material the last bind stored under R.id.ad_view_ad_tag. The tag is not
     * cleared, so it points at the destroyed material until the next bind overwrites it. The cast
     * expects only IEmbeddedMaterial under that id; any other tag value throws ClassCastException.
     */
    fun destroyAd(view: BBaseMaterialViewCompat?) {
        if (view == null) {
            return
        }
        val tag: Any? = view.getTag(R.id.ad_view_ad_tag)
        if (tag != null) {
            bbase.hades().destroy(tag as IEmbeddedMaterial)
        }
    }

    /**
     * Follows the same path as requestAndShowAd, but for a BBaseHadesView, which receives the
     * material through setMaterial with template.name and the hades mediation object. There is no
     * ad-enabled check and no listener. A failed request leaves the container visible or hidden as
     * it was.
     */
    fun showNative(
        hadesView: BBaseHadesView?,
        adContainer: View?,
        adPosition: Int,
        template: BBaseTemplate
    ) {
        if (hadesView == null || adPosition < 0 || adPosition >= bbase.account().material.others.size) {
            return
        }
        val davinciId = bbase.account().material.others[adPosition].davinciId
        bbase.usage().recordADFeaturePv(davinciId)
        bbase.hades().checkCanLoad(object : HadesManager.OnCheckCanLoadCallBack {
            override fun OnSuccess() {
                bbase.usage().recordADShouldShow(davinciId)
                bbase.hades().requestMaterialBySourceName(davinciId, object :
                    LoadMaterialCallBack {
                    override fun onFinished() {
                        val iEmbeddedMaterials = bbase.hades().fetchEmbeddedMaterials(davinciId)
                        if (iEmbeddedMaterials != null && iEmbeddedMaterials.isNotEmpty()) {
                            val embeddedMaterial = iEmbeddedMaterials[0]
                            embeddedMaterial.setOnMaterialClickListener(object :
                                OnMaterialClickListener {
                                override fun onMaterialClick() {
                                    bbase.usage().recordADClick(davinciId)
                                    // Load and show a fresh ad once the current one was clicked
                                    showNative(
                                        hadesView,
                                        adContainer,
                                        adPosition,
                                        template
                                    )
                                }
                            })
                            embeddedMaterial.setOnMaterialCloseListener(object :
                                OnMaterialCloseListener {
                                override fun onMaterialClose() {
                                    bbase.usage().recordADClose(davinciId)
                                }
                            })
                            // The old material is destroyed before setMaterial replaces it, and
                            // the tag is overwritten afterwards, so the next call can release this
                            // one.
                            destroyAd(hadesView)
                            hadesView.setMaterial(
                                embeddedMaterial,
                                template.name,
                                bbase.hades().mediation
                            )
                            val map = getUsageMap(embeddedMaterial)
                            bbase.usage().recordADShown(davinciId, map)
                            hadesView.setTag(R.id.ad_view_ad_tag, embeddedMaterial)
                            adContainer?.setVisibility(View.VISIBLE)
                        } else {
                            if (adContainer != null) {
                                adContainer.setVisibility(View.GONE)
                            }
                        }
                    }

                    override fun onFailed() {

                    }
                })
            }

            override fun OnError() {
                adContainer?.setVisibility(View.GONE)
            }

            override fun OnTokenFail() {
                adContainer?.setVisibility(View.GONE)
            }
        })
    }

    /**
     * Same tag scheme as the BBaseMaterialViewCompat overload; Kotlin picks between the two by the
     * argument's static type.
     */
    fun destroyAd(view: BBaseHadesView?) {
        if (view == null) {
            return
        }
        val tag: Any? = view.getTag(R.id.ad_view_ad_tag)
        if (tag != null) {
            bbase.hades().destroy(tag as IEmbeddedMaterial)
        }
    }


    /**
     * Preloads a popup for adPosition into cacheMaterialMap so that showPopupWithoutRequest can
     * show it without waiting. adPosition must be a valid index into others, since it is used
     * there without a range check. AD_IS_LOADING is reported first and again on every failure
     * path.
     */
    fun checkAndRequestMaterial(adPosition: Int, callBack: OnAdLoadStateListener?) {
        if (!BillingHelper.isAdEnabled()) {
            return
        }
        val bbaseMaterial = bbase.account().material
        val davinciId = bbaseMaterial.others[adPosition].davinciId

        callBack?.onAdLoadState(AD_IS_LOADING)
        Logger.d("Ad_tag", "ad position --> $davinciId")
        bbase.hades().checkCanLoad(object : HadesManager.OnCheckCanLoadCallBack {
            override fun OnSuccess() {
                // The cache is checked only after checkCanLoad succeeds, so a valid popup reports
                // success without a new request.
                val ad = cacheMaterialMap[adPosition]

                // A valid cached popup is kept, nothing to load
                if (ad != null && !ad.isExpired()) {
                    callBack?.onAdLoadState(AD_LOAD_SUCCESS)
                    return
                }
                // An expired entry is dropped before the request, so it cannot be shown even if
                // the reload fails.
                cacheMaterialMap.remove(adPosition)

                bbase.hades().requestMaterialBySourceName(davinciId, object : LoadMaterialCallBack {
                    override fun onFinished() {
                        val tempMaterial = bbase.hades().fetchPopupMaterial(davinciId)
                        // A null fetch leaves the position empty, yet AD_LOAD_SUCCESS is still
                        // reported.
                        if (tempMaterial != null) {
                            cacheMaterialMap[adPosition] = tempMaterial
                        }
                        callBack?.onAdLoadState(AD_LOAD_SUCCESS)
                    }

                    override fun onFailed() {
                        callBack?.onAdLoadState(AD_IS_LOADING)
                    }
                })
            }

            override fun OnError() {
                callBack?.onAdLoadState(AD_IS_LOADING)
            }

            override fun OnTokenFail() {
                callBack?.onAdLoadState(AD_IS_LOADING)
            }
        })
    }

    /**
     * Shows the cached popup for adPosition only if it exists and has not expired; it never loads
     * one on the spot. Every outcome other than a show calls onAdShowFail. Once checkCanLoad has
     * run, a failure also starts a preload for the next call. adPosition has the same range rule
     * as in checkAndRequestMaterial.
     */
    fun showPopupWithoutRequest(adPosition: Int, listener: OnAdShowStateListener?) {
        if (!BillingHelper.isAdEnabled()) {
            Logger.d(VIP_AD_TAG, "当前为VIP，不展示prop广告")
            listener?.onAdShowFail()
            return
        }

        val bbaseMaterial = bbase.account().material
        val davinciId = bbaseMaterial.others[adPosition].davinciId

        bbase.usage().recordADFeaturePv(davinciId)

        bbase.hades().checkCanLoad(object : HadesManager.OnCheckCanLoadCallBack {
            override fun OnSuccess() {
                bbase.usage().recordADShouldShow(davinciId)

                val cachedAd = cacheMaterialMap[adPosition]
                if (cachedAd != null && !cachedAd.isExpired()) {
                    // The popup moves from the map into cachePopAd. This frees the slot for the
                    // preload below and keeps the popup reachable from its close listener.
                    cachePopAd = cachedAd
                    cacheMaterialMap.remove(adPosition)
                    cachePopAd?.apply {
                        setOnMaterialCloseListener(object : OnMaterialCloseListener {

                            override fun onMaterialClose() {
                                bbase.usage().recordADClose(davinciId)
                                // A throwing destroy is caught so that cachePopAd is still cleared
                                // and onAdShowClose still fires.
                                try {
                                    cachePopAd!!.destroy()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                cachePopAd = null
                                listener?.onAdShowClose()
                            }
                        })

                        setOnMaterialClickListener(object : OnMaterialClickListener {

                            override fun onMaterialClick() {

                                bbase.usage().recordADClick(davinciId)

                            }
                        })
                        // The show is recorded before showAsPopup. onAdShowSuccess then fires
                        // right away, without waiting for the popup to appear.
                        bbase.usage().recordADShown(davinciId)
                        showAsPopup()

                        listener?.onAdShowSuccess()
                        // Preload the next popup for this position
                        checkAndRequestMaterial(adPosition, null)
                    }
                } else {
                    // The entry may already be missing; remove on an absent key does nothing.
                    cacheMaterialMap.remove(adPosition)
                    Logger.d(TAG_POPUP_AD, "cache ad is null or expired, reload pop ad")
                    checkAndRequestMaterial(adPosition, null)
                    listener?.onAdShowFail()
                }
            }

            override fun OnError() {
                listener?.onAdShowFail()
                checkAndRequestMaterial(adPosition, null)
            }

            override fun OnTokenFail() {
                listener?.onAdShowFail()
                checkAndRequestMaterial(adPosition, null)
            }
        })
    }

    /**
     * Callback for showPopupWithoutRequest; onAdShowClose only follows a successful show.
     */
    interface OnAdShowStateListener {
        fun onAdShowSuccess()
        fun onAdShowFail()
        fun onAdShowClose()
    }

    /**
     * Receives one of AD_LOAD_SUCCESS, AD_LOAD_FAILED or AD_IS_LOADING.
     */
    interface OnAdLoadStateListener {
        fun onAdLoadState(loadState: Int)
    }


    /**
     * Log tag for the popup path. Although it is declared last, it is set during construction,
     * before any callback can read it.
     */
    val TAG_POPUP_AD = "TAG_POPUP_AD"

}
