/*
 * Drives one framework MediaPlayer at a time through a list of stream urls. Each url is prepared
 * asynchronously, a failure moves on to the next url, and the state becomes ERROR only when the
 * list runs out. The reported state is the pair (playWhenReady, playbackState), and every change
 * reaches the PlayerListener through notifyState. A caller marks a new item with setInit and then
 * hands the fetched urls to setPlayUrls. stop keeps the urls, so a later setPlayWhenReady(true)
 * prepares the url at the current index again. The old MediaPlayer is released before a new one is
 * made, and a prepared callback from a replaced player is ignored.
 */
package com.fm.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import com.evrelia.common.utils.Logger

/**
 * The media engine: one framework MediaPlayer that tries the stream urls in order and reports
 * (playWhenReady, playbackState) changes to its PlayerListener.
 */
class PlayState(private val context: Context) {

    companion object {
        const val TG = "vz-PlayState"
        /**
         * These values are the playbackState numbers that the listener and PlayerManager compare
         * against, through the accessor functions below.
         */
        private const val STATE_INIT = 0      // a new item is set, no url yet
        private const val STATE_IDLE = 1      // nothing loaded
        private const val STATE_BUFFERING = 2 // preparing a url
        private const val STATE_READY = 3     // prepared; playing when playWhenReady
        private const val STATE_ENDED = 4
        private const val STATE_STOPPED = 5
        private const val STATE_ERROR = 6

        @JvmStatic fun INIT() = STATE_INIT
        @JvmStatic fun idle() = STATE_IDLE
        @JvmStatic fun buffering() = STATE_BUFFERING
        @JvmStatic fun ready() = STATE_READY
        @JvmStatic fun ended() = STATE_ENDED
        @JvmStatic fun stopped() = STATE_STOPPED
        @JvmStatic fun ERROR() = STATE_ERROR
    }

    interface PlayerListener {
        fun onStartPrepare()
        fun onPreparedAndStart()
        fun onBeginDoPause()
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)
        fun onError(tag: String, msg: String?)
        fun onComplete()
    }

    private var player: MediaPlayer? = null
    private var listener: PlayerListener? = null
    private var urls: List<String> = emptyList()
    private var urlIndex = 0
    private var speed = 1f

    var playWhenReady = true
        private set
    var playbackState = STATE_IDLE
        private set

    fun setPlayerListener(l: PlayerListener?) {
        listener = l
    }

    /** 0 keeps the stream silent (a check without sound); other values set the playback speed. */
    fun setSpeed(s: Float) {
        speed = s
        player?.let { applySpeed(it) }
    }

    fun setPlayWhenReady(play: Boolean) {
        // A repeated value returns early, so no duplicate start, pause or state event is sent.
        if (playWhenReady == play) return
        playWhenReady = play
        val p = player
        // Only a prepared player can start or pause. During BUFFERING the new flag is only stored,
        // and onPrepared reads it later.
        if (p != null && playbackState == STATE_READY) {
            if (play) {
                p.start()
                listener?.onPreparedAndStart()
            } else {
                listener?.onBeginDoPause()
                p.pause()
            }
        } else if (play && (playbackState == STATE_STOPPED || playbackState == STATE_ENDED) && urls.isNotEmpty()) {
            // After stop or completion the player has been released, so playing again prepares the
            // url at urlIndex rather than url 0. prepare reports its own states, which is why this
            // branch returns without notifying.
            prepare(urlIndex)
            return
        }
        notifyState()
    }

    /** Marks a new item whose urls are being fetched. */
    fun setInit() {
        // Clearing the urls means a stop during INIT leaves nothing to prepare again.
        // BasePlayerDelegate accepts fetched urls only while the state is still INIT.
        releasePlayer()
        urls = emptyList()
        setState(STATE_INIT)
    }

    fun setPlayUrls(list: List<String>) {
        releasePlayer()
        urls = list
        // An empty list goes straight to ERROR without creating a player.
        if (list.isEmpty()) {
            fail("no play url")
            return
        }
        prepare(0)
    }

    private fun prepare(index: Int) {
        urlIndex = index
        releasePlayer()
        // Callers pass 0 for a non-empty list, urlIndex + 1 after checking it against the size, or
        // urlIndex while urls is still the same non-empty list.
        val url = urls[index]
        Logger.log(TG, "prepare $index $url")
        val p = MediaPlayer()
        player = p
        p.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
        p.setOnPreparedListener { onPrepared(it) }
        // A finished stream ends in ENDED. The player is kept until the next prepare or release.
        p.setOnCompletionListener {
            setState(STATE_ENDED)
            listener?.onComplete()
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        p.setOnErrorListener { _, what, extra ->
            tryNext("error $what/$extra on $url")
            true
        }
        // BUFFERING and onStartPrepare are reported before setDataSource, so a failure there moves
        // on through tryNext from BUFFERING.
        setState(STATE_BUFFERING)
        listener?.onStartPrepare()
        try {
            p.setDataSource(context, android.net.Uri.parse(url))
            p.prepareAsync()
        } catch (e: Exception) {
            tryNext("$e on $url")
        }
    }

    private fun onPrepared(p: MediaPlayer) {
        // A prepared callback from a player that has already been replaced or released is dropped.
        if (p != player) return
        applySpeed(p)
        // The field is set directly rather than through setState, so READY is reported once, by
        // notifyState after the start.
        playbackState = STATE_READY
        if (playWhenReady) {
            p.start()
            listener?.onPreparedAndStart()
        }
        notifyState()
    }

    private fun tryNext(msg: String) {
        Logger.log(TG, "failed: $msg")
        // With three urls, urlIndex 0 moves on to url 1, while urlIndex 2 fails the check and the
        // item ends in ERROR.
        if (urlIndex + 1 < urls.size) {
            prepare(urlIndex + 1)
        } else {
            releasePlayer()
            fail(msg)
        }
    }

    private fun fail(msg: String) {
        setState(STATE_ERROR)
        listener?.onError(TG, msg)
    }

    private fun applySpeed(p: MediaPlayer) {
        // A speed of 0 or less mutes the stream at normal speed. A speed of exactly 1 leaves the
        // player's params untouched.
        if (speed <= 0f) {
            p.setVolume(0f, 0f)
        } else if (speed != 1f) {
            p.playbackParams = p.playbackParams.setSpeed(speed)
        }
    }

    /** Stops the stream but keeps its urls, so playWhenReady=true prepares it again. */
    fun stop() {
        // playWhenReady is cleared without its own notification, so the single STOPPED report
        // carries both values.
        playWhenReady = false
        releasePlayer()
        setState(STATE_STOPPED)
    }

    /** Drops the stream and its urls. */
    fun removePlay() {
        releasePlayer()
        urls = emptyList()
        setState(STATE_IDLE)
    }

    fun seekTo(ms: Long) {
        // Seeks outside READY are ignored, and ms is narrowed to Int for MediaPlayer.
        if (playbackState == STATE_READY) player?.seekTo(ms.toInt())
    }

    /**
     * Outside READY, both the position and the duration read 0.
     */
    fun getCurrentPosition(): Long = if (playbackState == STATE_READY) player?.currentPosition?.toLong() ?: 0L else 0L

    fun getDuration(): Long = if (playbackState == STATE_READY) player?.duration?.toLong() ?: 0L else 0L

    fun release() {
        releasePlayer()
        // Dropping the listener stops any further events after release.
        listener = null
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    private fun setState(state: Int) {
        playbackState = state
        notifyState()
    }

    private fun notifyState() {
        listener?.onPlayerStateChanged(playWhenReady, playbackState)
    }
}
