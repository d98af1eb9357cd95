/*
 * Episode player. BasePlayerDelegate's play flow runs with BasePodcastEpisodeBean items, and the
 * episode_id goes to EpisodePlayUrlRequester. Each PlayState callback becomes a podcast event that
 * carries currentEpisode. Errors and completions both close the PlayPv record, with STOP_BY_ERROR
 * and STOP_BY_COMPLETE respectively. State changes are also passed to PlayerDelegateMgr's
 * listener.
 */
package com.fm.player

import android.content.Context
import com.evrelia.common.utils.Logger
import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.event.OnPodcastCompleteEvent
import com.fm.event.OnPodcastErrorPlayEvent
import com.fm.event.OnPodcastPausePlayEvent
import com.fm.event.OnPodcastPlayerStateChangedEvent
import com.fm.event.OnPodcastRequestStreamUrlEvent
import com.fm.event.OnPodcastSetMediaDataEvent
import com.fm.event.OnPodcastStartPlayEvent
import com.fm.event.OnPodcastStartPrepareEvent
import com.fm.net.BasePlayUrlRequester
import com.fm.net.podcast.EpisodePlayUrlRequester

/** Plays podcast episodes; posts the podcast events. */
class PodcastPlayerDelegate(context: Context) : BasePlayerDelegate(context) {

    companion object {
        const val TG = "PodcastPlayerDelegate"
    }

    private val playUrlRequester = EpisodePlayUrlRequester()

    /**
     * Written in setCurrentMedia and read in every PlayState callback. It is null until the first
     * episode is set.
     */
    @Volatile
    var currentEpisode: BasePodcastEpisodeBean? = null

    override fun initPlayer() {
        super.initPlayer()
        playState.setPlayerListener(object : PlayState.PlayerListener {
            override fun onStartPrepare() {
                post(OnPodcastStartPrepareEvent(currentEpisode))
            }

            override fun onPreparedAndStart() {
                // This callback also fires on each resume from pause, so the guard makes
                // onPlayStarted run only on an episode's first start.
                currentEpisode?.let { if (!it.isPlayStarted()) it.onPlayStarted() }
                post(OnPodcastStartPlayEvent(currentEpisode))
            }

            override fun onBeginDoPause() {
                post(OnPodcastPausePlayEvent(currentEpisode))
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // playing is true only when playWhenReady is set and the state is READY. A paused,
                // prepared episode gives false.
                val playing = PlayerManager.isPlaying(playWhenReady, playbackState)
                post(OnPodcastPlayerStateChangedEvent(currentEpisode, playWhenReady, playbackState, playing))
                PlayerDelegateMgr.onStateChanged(currentEpisode)
            }

            override fun onError(tag: String, msg: String?) {
                Logger.info(TG, "onError $tag $msg")
                PlayPv.onPodcastPlayOverToRecord(currentEpisode, PlayPv.STOP_BY_ERROR)
                post(OnPodcastErrorPlayEvent(currentEpisode))
            }

            override fun onComplete() {
                // The record is closed before the completion event is posted.
                PlayPv.onPodcastPlayOverToRecord(currentEpisode, PlayPv.STOP_BY_COMPLETE)
                post(OnPodcastCompleteEvent(currentEpisode))
            }
        })
    }

    override fun setCurrentMedia(data: BaseMediaData): Boolean {
        // PlayerDelegateMgr sends every item that is not a BaseStation here. Any item that is not
        // an episode would fail this cast.
        val episode = data as BasePodcastEpisodeBean
        // Setting the current episode again returns false, and BasePlayerDelegate.play then only
        // resumes it if it is paused.
        if (currentEpisode == episode) {
            return false
        }
        currentEpisode = episode
        post(OnPodcastSetMediaDataEvent(episode))
        return true
    }

    override fun getCurrentMedia(): BaseMediaData? = currentEpisode

    override fun onRequestStreamUrl(data: BaseMediaData) {
        val episode = data as BasePodcastEpisodeBean
        // Set before BasePlayerDelegate starts the request, so the requester asks for this
        // episode's addresses.
        playUrlRequester.idEpisode = episode.episode_id
        post(OnPodcastRequestStreamUrlEvent(episode))
    }

    override fun getPlayerType(): IPlayerDelegate.PlayerType? = IPlayerDelegate.PlayerType.PODCAST_PLAYER

    override fun getPlayUrlRequester(): BasePlayUrlRequester = playUrlRequester
}
