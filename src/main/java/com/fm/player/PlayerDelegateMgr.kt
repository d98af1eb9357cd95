package com.fm.player

import com.daltedex.business.bbase
import com.fm.event.OnChangePlayerEvent
import org.greenrobot.eventbus.EventBus

/** Holds the station and the episode player; one of them is current. */
object PlayerDelegateMgr {

    interface IOnPlayerListener {
        fun onStateChanged(media: BaseMediaData?)
    }

    private var fmPlayer: FMPlayerDelegate? = null
    private var podcastPlayer: PodcastPlayerDelegate? = null
    private var onPlayerListener: IOnPlayerListener? = null

    var current: BasePlayerDelegate? = null
        private set

    fun setOnPlayerListener(listener: IOnPlayerListener?) {
        onPlayerListener = listener
    }

    internal fun onStateChanged(media: BaseMediaData?) {
        onPlayerListener?.onStateChanged(media)
    }

    /** The current item could not be played: its addresses all failed. */
    fun needPrompt(): Boolean = current?.getPlaybackState() == PlayState.ERROR()

    /** The player for data; switching players stops the other one and posts OnChangePlayerEvent. */
    fun delegateFor(data: BaseMediaData): BasePlayerDelegate {
        val player: BasePlayerDelegate = if (data is com.fm.db.entity.BaseStation) {
            fmPlayer ?: FMPlayerDelegate(bbase.app()).also { it.initPlayer(); fmPlayer = it }
        } else {
            podcastPlayer ?: PodcastPlayerDelegate(bbase.app()).also { it.initPlayer(); podcastPlayer = it }
        }
        val old = current
        if (old !== player) {
            val oldData = old?.getCurrentMedia()
            old?.stopPlay(PlayPv.STOP_BY_OTHER_PLAYER)
            current = player
            EventBus.getDefault().post(OnChangePlayerEvent(data, player, oldData))
        }
        return player
    }

    fun release() {
        fmPlayer?.release()
        podcastPlayer?.release()
        fmPlayer = null
        podcastPlayer = null
        current = null
    }
}
