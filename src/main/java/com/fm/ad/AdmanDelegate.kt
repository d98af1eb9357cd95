/*
 * Wraps two voice-ad clients, one per region, behind a single active client that this delegate
 * listens to. tryPreload loads the active client. onAdmanEvent starts playback on READY when
 * auto-play was asked for. When no ad comes back, it switches the active client and loads again.
 * The public calls and the event handler share isLoading, isReady and isReadyAutoPlay, so calling
 * playOrReadyForPlay before READY only sets a flag that READY later acts on. STARTED and COMPLETED
 * show or hide the ad layout root and notify the callback.
 */
package com.fm.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.pelrorio.adman.Adman
import com.pelrorio.adman.AdmanRequest
import com.pelrorio.adman.AdmanImpl
import com.pelrorio.adman.Region
import com.pelrorio.adman.Type
import com.pelrorio.adman.event.AdmanEvent
import com.pelrorio.adman.voice.AdmanVoice
import com.pelrorio.adman.voice.VoiceEvent
import com.evrelia.common.utils.Logger

/**
 * init must run before the other methods; destroy reads both lateinit clients without a check and
 * would throw if called first.
 */
class AdmanDelegate(val callback: OnCallback) : AdmanEvent.Listener, VoiceEvent.Listener {
    private lateinit var admanUS: Adman
    private lateinit var admanEU: Adman
    private var adman: Adman? = null
    private var isLoading = false
    private var isReady = false
    private var isReadyAutoPlay = false
    private var isPlayingBeforePause = false
    private var switchServiceCount = 0
    private val TG = "vz-PelrorioMgr"
    private var act: Activity? = null


    /**
     * Creates both clients, each with its own site id and region, and makes the global one active.
     * It also hides the root found by AdmanLayoutView.rootId until an ad starts.
     */
    fun init(act: Activity){
        this.act = act
        admanUS = createAdman(1051, Region.GLOBAL, act)
        admanEU = createAdman(931, Region.EUROPE, act)
        setAdman(admanUS)
        root = act.findViewById<View>(AdmanLayoutView.rootId)
        root?.visibility = View.GONE
    }

    /**
     * Each client gets its own layout and voice components built on the activity, while the client
     * itself is given only the application context.
     */
    private fun createAdman(siteId: Int, region: Region, act: Activity): Adman {
        val request = AdmanRequest.Builder()
            .setSiteId(siteId)
            .setRegion(region)
            .setType(Type.VOICE)
            .build()

        val adman = AdmanImpl(act.applicationContext, request)
        adman.addComponent(AdmanLayoutView(act))
        adman.addComponent(AdmanVoice(act))
        return adman
    }

    /**
     * Moves both listener registrations from the old client to the new one, so events from the
     * client that is no longer active stop reaching this delegate.
     */
    private fun setAdman(adman: Adman) {
        removeListener(this.adman)
        this.adman = adman
        addListener(this.adman)
        Logger.debug(TG, "setAdman admanUS: ${admanUS == this.adman}, admanEU: ${admanEU == this.adman}")
    }
    private fun addListener(adman: Adman?) {
        adman?.eventBus?.addListener(AdmanEvent.TYPE, this)
        adman?.eventBus?.addListener(VoiceEvent.TYPE, this)
    }
    private fun removeListener(adman: Adman?) {
        adman?.eventBus?.removeListener(AdmanEvent.TYPE, this)
        adman?.eventBus?.removeListener(VoiceEvent.TYPE, this)
    }

    fun destroy() {
        removeListener(adman)
        // Both instances release their player and banner, on the main thread where the banner lives.
        Handler(Looper.getMainLooper()).post {
            admanUS.reset()
            admanEU.reset()
        }
        act = null
        Logger.debug(TG, "destroy")
    }

    fun admanVisible(): Boolean {
        return root?.visibility == View.VISIBLE
    }

    private var root: View? = null
    /**
     * Does nothing unless pause() saw the ad playing, so an ad that was idle, or stopped by a STOP
     * voice event, is not restarted.
     */
    fun resume() {
        if(isPlayingBeforePause){
            adman?.reportCanShow()
            adman?.resume()
            isPlayingBeforePause = false
            Logger.debug(TG, "resume")
        }
    }
    fun pause() {
        // Remembers whether isStarted was true, so resume() acts only when it was.
        if(adman?.isStarted == true) isPlayingBeforePause = true
        adman?.pause()
        Logger.debug(TG, "pause")
    }

    /**
     * While a load is in flight, a call only updates the auto-play flag, which the pending READY
     * will read. Otherwise it resets the retry count and clears isReady before loading the active
     * client.
     */
    fun tryPreload(isReadyAutoPlay: Boolean) {
        this.isReadyAutoPlay = isReadyAutoPlay
        if(isLoading) return
        switchServiceCount = 0
        isLoading = true
        isReady = false
        adman?.load()
        Logger.debug(TG, "preload")
    }

    /**
     * Reports the ad as showable, then plays it at once if READY already arrived. If not, it
     * leaves the flag set so onAdmanEvent starts playback when READY comes.
     */
    fun playOrReadyForPlay() {
        adman?.reportCanShow()
        if(isReady) {
            adman?.resume()
        }else{
            isReadyAutoPlay = true
            Logger.debug(TG, "playOrReadyForPlay isReadyAutoPlay")
        }
    }

    override fun onAdmanEvent(event: AdmanEvent) {
        if (event.type === AdmanEvent.Type.READY) {
            isLoading = false
            isReady = true
            if (isReadyAutoPlay)  adman?.resume()
            Logger.info(TG, "音频广告请求成功 $isReadyAutoPlay")
        } else if  (event.type === AdmanEvent.Type.NONE){
            // Retries stop once the count passes 1. From a fresh preload on the US instance: NONE
            // switches to EU (count 1), NONE switches back to US (count 2), and a third NONE ends
            // the load, so a later preload asks again.
            if(switchServiceCount>1) {
                isLoading = false
                Logger.error(TG, "onAdmanEvent:${event.type} 广告load失败 $switchServiceCount")
                return
            }
            switchServiceCount++
            // Alternate between the EU and US ad servers when no ad was returned
            if(adman == admanEU){
                setAdman(admanUS)
                Logger.info(TG, "onAdmanEvent:${event.type} 切换美国广告服务器 $switchServiceCount")
            }else{
                setAdman(admanEU)
                Logger.info(TG, "onAdmanEvent:${event.type} 切换欧盟广告服务器 $switchServiceCount")
            }
            adman?.load()

        } else if (event.type === AdmanEvent.Type.STARTED) {
            callback.onStarted()
            setVisibleAdmanView(View.VISIBLE)
        }else if (event.type === AdmanEvent.Type.COMPLETED) {
            callback.onCompleted()
            setVisibleAdmanView(View.GONE)
        }
        Logger.info(TG, "onAdmanEvent: ${event.type.name}")
    }

    /**
     * Posts to the root view's queue so the visibility change runs on the thread that owns the
     * view; with no root found in init, nothing happens.
     */
    private fun setVisibleAdmanView(visibility: Int) {
        root?.post{
            root?.visibility = visibility
            Logger.debug(TG, "setVisibleAdmanView visibility == $visibility")
        }
    }

    /**
     * Only STOP changes state: it clears isPlayingBeforePause so that a later resume() does not
     * restart a stopped ad. The other event types are only logged.
     */
    override fun onVoiceEvent(event: VoiceEvent) {
        when (event.type) {
            VoiceEvent.Type.STOP -> {
                isPlayingBeforePause = false
                Logger.debug(
                    TG,
                    "onVoiceEvent: ${event.type.name}"
                )
            }
            VoiceEvent.Type.UPDATE -> Logger.debug(
                TG,
                "onVoiceEvent: ${event.type.name} -- ${event.text}"
            )
            VoiceEvent.Type.RESPONSE -> Logger.debug(
                TG,
                "onVoiceEvent: ${event.type.name} -- ${event.response?.action}"
            )
            else -> {
                Logger.debug(
                    TG,
                    "onVoiceEvent: ${event.type.name}")
            }

        }
    }

    interface OnCallback {
        fun onCompleted()
        fun onStarted()
    }

}
