/*
 * Player delegate that plays FMCheckStationBean stations to check whether their streams start, and
 * reports progress through ICheckStationPlayerCallback. initPlayer sets speed 0 and playWhenReady
 * false, then installs a PlayState listener that forwards prepare, state-change and error events
 * together with currentStation. play sets the station, enables playWhenReady, requests stream URLs
 * for the station's radio id and passes them to playState only if that station is still current
 * when the reply arrives. release clears currentStation after the base release.
 */
package com.fm.player

import android.content.Context
import com.fm.bean.FMCheckStationBean
import com.fm.db.entity.BaseStation
import com.fm.net.BasePlayUrlRequester
import com.fm.net.StationPlayUrlRequester
import com.evrelia.common.utils.Logger

class FMCheckPlayerDelegate(context: Context) : BasePlayerDelegate(context) {

    companion object {
        const val TG = "FMCheckPlayerDelegate"

        /**
         * play casts its argument to FMCheckStationBean, so callers can check the type first and
         * avoid a ClassCastException.
         */
        fun checkMediaDataType(data: BaseMediaData): Boolean {
            return data is FMCheckStationBean
        }
    }

    private val playUrlRequester: StationPlayUrlRequester = StationPlayUrlRequester.create()

    interface ICheckStationPlayerCallback {
        fun onRequestStreamUrl(station: BaseStation?)
        fun onPreparedAndStart(station: BaseStation?)
        fun onError(station: BaseStation?, tag: String, msg: String?)
        fun onPlayerStateChanged(station: BaseStation?, playWhenReady: Boolean, playbackState: Int)
    }

    var callback: ICheckStationPlayerCallback? = null

    /**
     * Volatile so the listener and the URL reply callback see the value last set by
     * setCurrentMedia or release.
     */
    @Volatile
    var currentStation: BaseStation? = null

    override fun initPlayer() {
        super.initPlayer()
        playState.setSpeed(0f)
        // Nothing starts on its own after init; play switches this to true.
        playState.setPlayWhenReady(false)
        playState.setPlayerListener(object : PlayState.PlayerListener {
            override fun onStartPrepare() {
                Logger.debug(TG, "onStartPrepare")
            }

            override fun onPreparedAndStart() {
                Logger.debug(TG, "onPreparedAndStart")
                callback?.onPreparedAndStart(currentStation)
            }

            override fun onBeginDoPause() {
                Logger.debug(TG, "onBeginDoPause")
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                Logger.debug(TG, "onPlayerStateChanged")
                callback?.onPlayerStateChanged(currentStation, playWhenReady, playbackState)
            }

            override fun onError(tag: String, msg: String?) {
                Logger.debug(TG, "onError")
                callback?.onError(currentStation, tag, msg)
            }

            override fun onComplete() {
                Logger.debug(TG, "onComplete")
            }
        })
    }

    override fun setCurrentMedia(data: BaseMediaData): Boolean {
        val st = data as BaseStation
        // Equality, not identity: setting an equal station returns false, which makes play return
        // early and leaves current playback running.
        if (this.currentStation == st) {
            Logger.info("FMPlayerDelegate", "setStation already set $st")
            return false
        }
        Logger.info("FMPlayerDelegate", "setStation ${st.name}:${st.eId}")
        currentStation = st
        return true
    }

    override fun getCurrentMedia(): BaseMediaData? {
        return currentStation
    }

    override fun play(data: BaseMediaData) {

        val st = data as FMCheckStationBean
        Logger.info("FMPlayerDelegate", "play1 $st")
        if (!setCurrentMedia(st)) {
            return
        }
        playState.removePlay()
        // Heard at volume 0 (speed 0), but it must start for the check to count.
        playState.setPlayWhenReady(true)

        // An invalid station stays current with playWhenReady on, but no URL request is made and
        // no callback fires.
        if (!st.isValid()) {
            Logger.info("FMPlayerDelegate", "play2 station.idStation is empty")
            return
        }
        onRequestStreamUrl(data)
        playUrlRequester.radioId = st.idRadio
        playUrlRequester.requestAndSetCallback {
            Logger.info("FMCheckPlayerDelegate", "play requestAndSetCallback.begin $it")
            // Drops stale replies: if another station was set or release cleared it while waiting,
            // these URLs must not replace the newer station's.
            if (currentStation != st) {
                Logger.info("FMCheckPlayerDelegate", "play3 Station already set $st")
                return@requestAndSetCallback
            }
            // A null reply becomes an empty list.
            playState.setPlayUrls(it?.toList() ?: emptyList())
        }
    }

    override fun onRequestStreamUrl(data: BaseMediaData) {
        callback?.onRequestStreamUrl(data as BaseStation)
    }

    /**
     * Only logs; check playback has no pause or resume.
     */
    override fun togglePlay(byWho: String, source: String) {
        Logger.debug(TG, "togglePlay")
    }

    override fun getPlayerType(): IPlayerDelegate.PlayerType? {
        return IPlayerDelegate.PlayerType.FM_PLAYER
    }

    /**
     * True while the requester still holds a pending callback.
     */
    override fun isRequestingStreamUrl(): Boolean {
        return playUrlRequester.hasRequestCallback()
    }

    override fun getPlayUrlRequester(): BasePlayUrlRequester {
        return playUrlRequester
    }

    override fun stopPlay(byWho: String): Boolean {
        return super.stopPlay(byWho)
    }

    private fun resetCurrentMediaNull() {
        if (currentStation == null) {
            return
        }
        currentStation = null
    }


    /**
     * Clearing the station afterwards makes any late URL reply fail the currentStation check in
     * play.
     */
    override fun release() {
        super.release()
        resetCurrentMediaNull()
    }
}
