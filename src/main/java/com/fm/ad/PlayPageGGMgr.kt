/*
 * Rotates play-page ads inside a host view on a timer. startGG stores the view and posts a show
 * task after DURATION_GG_SHOW; that task checks whether an ad can load, fetches and shows it, then
 * posts a hide task after DURATION_GG_HIDE. The hide task calls switchListener and posts the show
 * task again, so the cycle repeats until pauseGG cancels both tasks, destroys the current material
 * and clears the shared singleton state. A click sets isClicked, which blocks startGG until
 * destroyGG resets it.
 */
package com.fm.ad

import android.view.View
import com.daltedex.business.bbase
import com.daltedex.business.func.hades.BBaseMaterialViewCompat
import com.daltedex.business.func.hades.HadesManager
import com.fm.ad.template.AdTemplateView
import com.fm.ad.template.FmMaterialView
import com.fm.ad.template.PodcastMaterialView
import com.fm.config.AdSpaces
import com.fm.manager.billing.BillingHelper
import com.fm.util.MyAssert
import com.mobutils.android.mediation.api.IEmbeddedMaterial
import com.mobutils.android.mediation.api.OnMaterialClickListener
import com.evrelia.common.utils.Logger

object PlayPageGGMgr {

    const val TYPE_PODCAST_PLAYFRAGMENT = "TYPE_PODCAST_PLAYFRAGMENT"
    const val TYPE_FM_PLAYFRAGMENT = "TYPE_FM_PLAYFRAGMENT"

    private const val TAG = "vz-" + "PlayPageGGMgr"

    private const val DURATION_GG_SHOW = 5000L // 第一次到显示广告间隔
    private const val DURATION_GG_HIDE = 5000L // 广告显示时长

    /**
     * Host view that both runnables and the load callback check for null, so work already in
     * flight stops once pauseGG clears it.
     */
    var adView: BBaseMaterialViewCompat? = null
    /**
     * Only destroyGG sets this back to false; pauseGG leaves it as it is.
     */
    var isClicked = false
    /**
     * Current material, destroyed when a new one arrives or on pause.
     */
    var iEmbeddedMaterial: IEmbeddedMaterial? = null

    private var showGGRunnable: Runnable? = null // 请求广告定时任务
    private var hideGGRunnable: Runnable? = null // 广告大图定时隐藏

    /**
     * Called on click, on each successful fetch and each time the hide task fires; pauseGG clears
     * it.
     */
    var switchListener: (() -> Unit)? = null

    fun startGG(view: BBaseMaterialViewCompat?, type: String = TYPE_PODCAST_PLAYFRAGMENT) {
        if (!BillingHelper.isAdEnabled()) return

        if (view == null) { MyAssert.fail(); return }

        if (isClicked) {
            Logger.debug(TAG, "isClicked is true")
            return
        }

        // Runnables are built once and reused, so the type captured by the first call stays in
        // effect until pauseGG nulls them.
        if (showGGRunnable == null) {
            makeShowGGRunnable(type)
        }

        if (hideGGRunnable == null) {
            makeHideGGRunnable()
        }

        adView = view

        postShowGGDelayed()
    }

    fun pauseGG() {
        Logger.debug(TAG,"pauseGG")

        adView?.let {
            // Removal must happen before the runnables are nulled below, because removeCallbacks
            // matches the exact instance that was posted.
            it.removeCallbacks(showGGRunnable)
            it.removeCallbacks(hideGGRunnable)
            it.removeAllViews()
        }

        adView = null

        destroyEmbeddedMaterial(iEmbeddedMaterial)

        iEmbeddedMaterial = null
        switchListener = null

        showGGRunnable = null
        hideGGRunnable = null
    }

    fun destroyGG() {
        Logger.debug(TAG, "destroy()")
        isClicked = false
        bbase.hades().finish(AdSpaces.playPage.spaceId())
    }

    fun invokeSwitchListener() {
        switchListener?.invoke()
    }

    private fun postShowGGDelayed() {
        adView?.postDelayed(showGGRunnable, DURATION_GG_SHOW)
    }

    private fun makeShowGGRunnable(type: String = TYPE_PODCAST_PLAYFRAGMENT) {
        showGGRunnable = object : Runnable {
            override fun run() {
                Logger.debug(TAG, "showGGRunnable.begin $adView")
                // Guards against a task that runs after pauseGG.
                if (adView == null) return

                requestAndShow(type)

            }
        }
    }

    private fun makeHideGGRunnable() {
        hideGGRunnable = object: Runnable {
            override fun run() {
                Logger.debug(TAG, "hideGGRunnable $adView")
                if (adView == null) return

                invokeSwitchListener()
                // The view is not hidden here; the next load simply starts DURATION_GG_SHOW later,
                // giving a cycle of 5000 ms wait, load, then 5000 ms on screen.
                postShowGGDelayed()
            }
        }
    }

    private fun requestAndShow(type: String = TYPE_PODCAST_PLAYFRAGMENT) {

        // Any type other than TYPE_FM_PLAYFRAGMENT, including unknown strings, gets the podcast
        // template.
        var ref: AdTemplateView = PodcastMaterialView()

        if (type == TYPE_FM_PLAYFRAGMENT) {
            ref = FmMaterialView()
        }

        // A page view is recorded on every attempt, before the load check.
        bbase.usage().recordADFeaturePv(AdSpaces.playPage.spaceId())

        bbase.hades().checkCanLoad(object : HadesManager.OnCheckCanLoadCallBack {
            override fun OnSuccess() {

                Logger.debug(TAG, "onShowGG OnSuccess")
                // pauseGG may run while the check is pending.
                if (adView == null) return

                bbase.hades().showEmbeddedUseBBase(AdSpaces.playPage.spaceId(),
                        adView, ref,
                        object : OnMaterialClickListener {
                            override fun onMaterialClick() {

                                // 被点击需自动转页
                                Logger.info(TAG, "onShowGG1")
                                invokeSwitchListener()
                                bbase.usage().recordADClick(AdSpaces.playPage.spaceId())

                                // The hide task that is already posted is not removed here, so it
                                // still fires later.
                                adView?.visibility = View.INVISIBLE
                                isClicked = true
                            }
                        }, object : HadesManager.OnEmbeddedMaterialFetchCallback {
                    override fun onSuccess(material: IEmbeddedMaterial?) {

                        Logger.debug(TAG, "onShowGG2")

                        // 销毁上一条广告
                        destroyEmbeddedMaterial(iEmbeddedMaterial)
                        iEmbeddedMaterial = material

                        invokeSwitchListener()
                        adView?.let {
                            it.visibility = View.VISIBLE
                            // The hide task is posted only after a successful fetch.
                            it.postDelayed(hideGGRunnable, DURATION_GG_HIDE)
                        }

                    }

                    override fun onFailed() {
                        Logger.error(TAG, "onFailed")
                        // On a fetch failure, the code retries after the same show delay.
                        postShowGGDelayed()
                    }
                })


            }

            // This path and OnTokenFail post nothing, so rotation stops until startGG is called
            // again.
            override fun OnError() {
                Logger.error(TAG, "delayToRequestAndShow OnError")
            }

            override fun OnTokenFail() {
                Logger.error(TAG, "delayToRequestAndShow OnTokenFail")
            }
        })
    }


    private fun destroyEmbeddedMaterial(material: IEmbeddedMaterial?) {
        if (material == null) return
        bbase.hades().destroy(material)
    }
}
