/*
 * Schedules one audio ad per newly started station and pauses and resumes the station player
 * around it. After bindActivity registers for bus events, a StartPlayEvent for a new station
 * creates an AdmanDelegate, preloads it and posts playback 30 seconds later. Pause, stop and
 * station-change events, pause() and release() cancel that pending post. A daily counter in
 * SettingPre, raised as each ad starts, caps how many ads play.
 */
package com.fm.ad

import android.Manifest
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.fm.db.entity.BaseStation
import com.fm.event.FMPlayerListener
import com.fm.event.OnFMPlayerStateChangedEvent
import com.fm.event.PreparedAndStartListener
import com.fm.event.RequestStreamUrlEvent
import com.fm.event.SetStationEvent
import com.fm.event.StartPlayEvent
import com.fm.manager.billing.BillingHelper
import com.fm.player.PlaySource
import com.fm.player.PlayState
import com.fm.player.PlayerManager
import com.fm.util.SettingPre
import com.gz.gb.gbpermisson.GbPermission
import com.gz.gb.gbpermisson.listener.PermissionListener
import com.evrelia.common.utils.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InstreamAdManager : FMPlayerListener, PreparedAndStartListener {

    /**
     * Replaced by createAdman for each new station, and the previous delegate is destroyed first.
     */
    private var adman: AdmanDelegate? = null

    private var activity: Activity? = null

    private var currentStation: BaseStation? = null

    private val tag = "vz-PelrorioMgr"

    /**
     * Bound to the main looper, so the delayed ad play runs on the main thread although
     * subscribers run in the background.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Must come before any station events, because it registers this object on the default
     * EventBus.
     */
    fun bindActivity(act: Activity) {
        activity = act
        EventBus.getDefault().register(this)
    }


    // No audio ad once more than 2 have been shown today
    private fun canPlayAd(): Boolean {
        if (!BillingHelper.isAdEnabled())
            return false
        if (SettingPre.getCountOfTodayAudioGG() > 2) {
            Logger.warn(tag, "显示音频广告达到3次")
            return false
        }
        return true
    }

    /**
     * Does nothing without a bound activity or when ads are blocked, which leaves any earlier
     * delegate in place.
     */
    private fun createAdman() {
        activity?.apply {
            if (!canPlayAd())
                return
            adman?.destroy()
            adman = AdmanDelegate(object : AdmanDelegate.OnCallback {
                // Set when the player was paused for the ad and must be resumed afterwards
                var paused: Boolean = false
                override fun onStarted() {
                    // The count rises when the ad starts, so an ad that is cut short still uses
                    // one of the day's slots.
                    SettingPre.setCountTodayAudioGG(SettingPre.getCountOfTodayAudioGG() + 1)
                    if (!PlayerManager.isPaused()) {
                        PlayerManager.pause("STOP_BY_VOICEAD")
                        paused = true
                    }
                    Logger.debug(tag, "setPlayWhenReady false")
                }

                override fun onCompleted() {
                    // Resumes only playback that this callback paused, and skips it if the player
                    // is already playing again.
                    if (paused && !PlayerManager.isPlaying()) {
                        PlayerManager.togglePlay("STOP_BY_VOICEAD", PlaySource.OTHER)
                        paused = false
                    }
                    Logger.debug(tag, "setPlayWhenReady true")
                }

            })
            adman?.init(this)
        }
    }

    fun pause() {
        // Drops the pending 30-second play so the ad cannot start while paused, and resume does
        // not schedule it again.
        handler.removeCallbacksAndMessages(null)
        adman?.pause()
    }

    fun resume() {
        adman?.resume()
    }

    fun release() {
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        adman?.destroy()
        activity = null
    }

    private fun preloadAd() {
        adman?.tryPreload(false)
        Logger.debug(tag, "preloadAndPlay $adman")
    }

    val isPlaying: Boolean
        get() = adman?.admanVisible() ?: false

    private fun requestPermission(activity: Activity) {
        GbPermission.with(activity).permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(object : PermissionListener {
                    override fun onResult(permissions: MutableList<String>?) {
                        Logger.debug(tag, "录音权限获取")
                    }

                }).onDenied(object : PermissionListener {
                    override fun onResult(permissions: MutableList<String>?) {
                        Logger.debug(tag, "拒绝录音权限")
                    }

                }).start()

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun onPreparedAndStart(evt: StartPlayEvent) {
        if (currentStation == evt.station)
            return
        if (!canPlayAd())
            return
        // Stored only after canPlayAd passes, so a station blocked by the cap is checked again on
        // its next start.
        currentStation = evt.station
        createAdman()
        preloadAd()
        // Example: station A starts at 0 s, so the ad plays at 30 s. If playback pauses at 10 s,
        // the post is removed, and restarting A schedules nothing because currentStation is still
        // A.
        handler.removeCallbacksAndMessages(null)
        // Play the ad 30 seconds after the station started
        handler.postDelayed({
            adman?.playOrReadyForPlay()
            Logger.debug(tag, "onStart 30000")
        }, 30 * 1000)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun onFMPlayerStateChangedEvent(event: OnFMPlayerStateChangedEvent) {
        // Any pause, idle or stopped state cancels the pending ad play.
        if (!event.isPlaying || event.playbackState == PlayState.idle() || event.playbackState == PlayState.stopped()) {
            handler.removeCallbacksAndMessages(null)
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun onSetStation(event: SetStationEvent) {
        handler.removeCallbacksAndMessages(null)
        // Only a different station clears currentStation, so its next StartPlayEvent schedules a
        // new ad.
        if (currentStation != event.station) {
            currentStation = null
        }
    }

    override fun onRequestStreamUrl(event: RequestStreamUrlEvent) {
    }
}
