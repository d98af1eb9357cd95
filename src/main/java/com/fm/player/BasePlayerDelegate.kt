package com.fm.player

import android.content.Context
import com.fm.manager.NetWorkTips
import com.fm.thread.runMainThread
import org.greenrobot.eventbus.EventBus

/**
 * One item at a time on one PlayState: asks the item's stream addresses, plays them, pauses,
 * resumes and stops. Subclasses say which item they take, how its addresses are asked and which
 * events they post.
 */
abstract class BasePlayerDelegate(protected val context: Context) : IPlayerDelegate {

    protected lateinit var playState: PlayState

    override fun initPlayer() {
        playState = PlayState(context)
    }

    protected fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    override fun play(data: BaseMediaData) {
        if (!setCurrentMedia(data)) {
            if (!playState.playWhenReady) resume()
            return
        }
        requestAndPlay(data)
    }

    /** Sets the item without playing it; resume() starts it. */
    fun load(data: BaseMediaData) {
        if (setCurrentMedia(data)) {
            playState.stop()
            playState.setInit()
        }
    }

    /** Sets the requester's id for data and posts the request event. */
    protected abstract fun onRequestStreamUrl(data: BaseMediaData)

    protected fun requestAndPlay(data: BaseMediaData) {
        playState.setInit()
        playState.setPlayWhenReady(true)
        data.onBeginToPlay()
        NetWorkTips.showMobileNetTips()
        onRequestStreamUrl(data)
        getPlayUrlRequester().requestAndSetCallback { urls ->
            runMainThread {
                // A newer item replaced this one while its addresses were asked.
                if (getCurrentMedia() == data && playState.playbackState == PlayState.INIT()) {
                    playState.setPlayUrls(urls ?: emptyList())
                }
            }
        }
    }

    fun resume() {
        val state = playState.playbackState
        if (state == PlayState.INIT() || state == PlayState.idle() || state == PlayState.ERROR()) {
            getCurrentMedia()?.let { requestAndPlay(it) }
        } else {
            playState.setPlayWhenReady(true)
        }
    }

    fun pause() {
        playState.setPlayWhenReady(false)
    }

    override fun togglePlay(byWho: String, source: String) {
        if (playState.playWhenReady) pause() else resume()
    }

    /** True when something was playing or loading. */
    override fun stopPlay(byWho: String): Boolean {
        val active = isPlayWhenReady()
        getPlayUrlRequester().resetRequestCallbackNull()
        playState.stop()
        return active
    }

    fun isPlayWhenReady(): Boolean = playState.playWhenReady

    fun getPlaybackState(): Int = playState.playbackState

    fun seekTo(ms: Long) = playState.seekTo(ms)

    fun getCurrentPosition(): Long = playState.getCurrentPosition()

    fun getDuration(): Long = playState.getDuration()

    override fun isRequestingStreamUrl(): Boolean = getPlayUrlRequester().hasRequestCallback()

    override fun release() {
        getPlayUrlRequester().resetRequestCallbackNull()
        playState.release()
    }
}
