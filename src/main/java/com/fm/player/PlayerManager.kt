package com.fm.player

import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.db.entity.BaseStation

/**
 * What the app asks of playback: play an item, toggle, pause, resume, stop, seek, and the current
 * item and state. States are PlayState's (playWhenReady, playbackState).
 */
object PlayerManager {

    @JvmField
    val instance = this

    /** Plays data (a station or an episode) from source; the item it replaces is reported. */
    fun play(data: BaseMediaData, source: String) {
        val player = PlayerDelegateMgr.delegateFor(data)
        val old = player.getCurrentMedia()
        if (old != null && old != data) {
            reportPlayOver(old, PlayPv.STOP_BY_USER)
        }
        data.source = source
        player.play(data)
    }

    /** Sets data as the current item without playing it. */
    fun load(data: BaseMediaData, source: String) {
        data.source = source
        PlayerDelegateMgr.delegateFor(data).load(data)
    }

    /** The play/pause control: pauses what plays, otherwise plays the current item. */
    fun togglePlay(byWho: String, source: PlaySource) {
        if (isPlayWhenReady()) pause(byWho) else resume(byWho, source.name)
    }

    fun resume(byWho: String, source: String) {
        val player = getPlayer() ?: return
        player.getCurrentMedia()?.source = source
        player.resume()
    }

    fun pause(byWho: String) {
        getPlayer()?.pause()
    }

    fun stop(byWho: String) {
        val player = getPlayer() ?: return
        player.stopPlay(byWho)
        player.getCurrentMedia()?.let { reportPlayOver(it, byWho) }
    }

    private fun reportPlayOver(data: BaseMediaData, byWho: String) {
        when (data) {
            is BaseStation -> PlayPv.onPlayOverToRecord(data, byWho)
            is BasePodcastEpisodeBean -> PlayPv.onPodcastPlayOverToRecord(data, byWho)
        }
    }

    fun seekTo(ms: Long) {
        getPlayer()?.seekTo(ms)
    }

    fun getPlayer(): BasePlayerDelegate? = PlayerDelegateMgr.current

    fun getCurrentMedia(): BaseMediaData? = getPlayer()?.getCurrentMedia()

    fun getCurrentStation(): BaseStation? = getCurrentMedia() as? BaseStation

    val currentEpisode: BasePodcastEpisodeBean?
        get() = getCurrentMedia() as? BasePodcastEpisodeBean

    fun isPlayWhenReady(): Boolean = getPlayer()?.isPlayWhenReady() ?: false

    fun getPlaybackState(): Int = getPlayer()?.getPlaybackState() ?: PlayState.idle()

    fun isPlaying(): Boolean = isPlaying(isPlayWhenReady(), getPlaybackState())

    fun isPaused(): Boolean = isPaused(isPlayWhenReady(), getPlaybackState())

    fun isLoading(): Boolean = isLoading(isPlayWhenReady(), getPlaybackState())

    fun isPlaying(playWhenReady: Boolean, playbackState: Int): Boolean =
        playWhenReady && playbackState == PlayState.ready()

    fun isPaused(playWhenReady: Boolean, playbackState: Int): Boolean =
        !playWhenReady && playbackState == PlayState.ready()

    /** Asking the addresses or preparing a stream that should play. */
    fun isLoading(playWhenReady: Boolean, playbackState: Int): Boolean =
        playWhenReady && (playbackState == PlayState.INIT() || playbackState == PlayState.buffering())

    fun getCurrentPosition(): Long = getPlayer()?.getCurrentPosition() ?: 0L

    fun getDuration(): Long = getPlayer()?.getDuration() ?: 0L
}
