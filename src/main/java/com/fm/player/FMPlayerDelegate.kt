/*
 * Station player. BasePlayerDelegate's play flow runs with BaseStation items, and the station's
 * idRadio goes to StationPlayUrlRequester. Each PlayState callback is turned into a station event
 * that carries currentStation. Because currentStation is set in setCurrentMedia before any address
 * request starts, events posted during preparation name the station being loaded. State changes
 * are also passed to PlayerDelegateMgr's listener.
 */
package com.fm.player

import android.content.Context
import com.evrelia.common.utils.Logger
import com.fm.db.entity.BaseStation
import com.fm.event.CompleteEvent
import com.fm.event.ErrorPlayEvent
import com.fm.event.OnFMPlayerStateChangedEvent
import com.fm.event.OnPausePlayEvent
import com.fm.event.RequestStreamUrlEvent
import com.fm.event.SetStationEvent
import com.fm.event.StartPlayEvent
import com.fm.event.StartPrepareEvent
import com.fm.net.BasePlayUrlRequester
import com.fm.net.StationPlayUrlRequester

/** Plays stations; posts the station events. */
class FMPlayerDelegate(context: Context) : BasePlayerDelegate(context) {

    companion object {
        const val TG = "FMPlayerDelegate"
    }

    private val playUrlRequester: StationPlayUrlRequester = StationPlayUrlRequester.create()

    /**
     * Written by setCurrentMedia and read in every PlayState callback. It is null until the first
     * station is set, and events posted before then carry null.
     */
    @Volatile
    var currentStation: BaseStation? = null

    override fun initPlayer() {
        super.initPlayer()
        playState.setPlayerListener(object : PlayState.PlayerListener {
            override fun onStartPrepare() {
                post(StartPrepareEvent(currentStation))
            }

            override fun onPreparedAndStart() {
                // onPreparedAndStart also fires on each resume from pause, so this guard makes
                // onPlayStarted run only on a station's first start.
                currentStation?.let { if (!it.isPlayStarted()) it.onPlayStarted() }
                post(StartPlayEvent(currentStation))
            }

            override fun onBeginDoPause() {
                post(OnPausePlayEvent(currentStation))
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // playing is true only when playWhenReady is set and the state is READY. The event
                // receives playWhenReady in two of its arguments.
                val playing = PlayerManager.isPlaying(playWhenReady, playbackState)
                post(OnFMPlayerStateChangedEvent(currentStation, playWhenReady, playbackState, playing, playWhenReady))
                PlayerDelegateMgr.onStateChanged(currentStation)
            }

            override fun onError(tag: String, msg: String?) {
                Logger.info(TG, "onError $tag $msg")
                // PlayState reports an error only after every url has failed, or when there were
                // no urls. The play record is therefore closed as STOP_BY_ERROR before the event
                // is posted.
                PlayPv.onPlayOverToRecord(currentStation, PlayPv.STOP_BY_ERROR)
                post(ErrorPlayEvent(currentStation))
            }

            override fun onComplete() {
                post(CompleteEvent(currentStation))
            }
        })
    }

    override fun setCurrentMedia(data: BaseMediaData): Boolean {
        // PlayerDelegateMgr routes only BaseStation items to this player. Any other item would
        // throw ClassCastException here.
        val st = data as BaseStation
        // Equality follows BaseStation's equals. Repeating the current station returns false, and
        // play then only resumes it if it is paused.
        if (currentStation == st) {
            return false
        }
        currentStation = st
        post(SetStationEvent(st))
        return true
    }

    override fun getCurrentMedia(): BaseMediaData? = currentStation

    override fun onRequestStreamUrl(data: BaseMediaData) {
        val st = data as BaseStation
        // Set before BasePlayerDelegate calls requestAndSetCallback, so the request asks for this
        // station's addresses.
        playUrlRequester.radioId = st.idRadio
        post(RequestStreamUrlEvent(st))
    }

    override fun getPlayerType(): IPlayerDelegate.PlayerType? = IPlayerDelegate.PlayerType.FM_PLAYER

    override fun getPlayUrlRequester(): BasePlayUrlRequester = playUrlRequester
}
