/*
 * Switches a shared play-bar container between an FM bar and a podcast bar according to the active
 * player type, received as EventBus events on the main thread. Whether the container is visible
 * depends on the caller's shouldShow flag and on current media. The constructor registers with
 * EventBus and replays the current player, so the right bar is chosen before any event arrives;
 * destroy unregisters.
 */
package com.fm.manager

import android.app.Activity
import android.view.View
import com.fm.event.ChangePlayerListener
import com.fm.event.OnChangePlayerEvent
import com.fm.manager.podcast.PodcastPlayBarWidget
import com.fm.player.IPlayerDelegate
import com.fm.player.PlayerManager
import com.fm.widget.BasePlayBarWidget
import com.evrelia.common.utils.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayBarManager(act: Activity, val parent: View, playFragmentMgr: PlayFragmentMgr): ChangePlayerListener {

    companion object {
        const val TG = "vz-PlayBarManager"
    }

    private val fmPlayBarWidget = FMPlayBarWidget(act, parent, playFragmentMgr)
    private val podcastBarWidget = PodcastPlayBarWidget(act, parent, playFragmentMgr)
    private var currentBar: BasePlayBarWidget? = null

    /**
     * Starts false, so nothing is shown until setShouldShow(true).
     */
    private var shouldShow = false

    init {
        EventBus.getDefault().register(this)
        val mediaData = PlayerManager.getCurrentMedia()
        if (mediaData != null) {
            val player = PlayerManager.getPlayer()
            if (player != null) {
                onChangePlayerEvent(OnChangePlayerEvent(mediaData, player))
            }
        }
    }

    fun destroy() {
        EventBus.getDefault().unregister(this)
        fmPlayBarWidget.destroy()
    }

    fun setShouldShow(show: Boolean) {
        // Repeating the same value skips re-applying visibility.
        if(shouldShow == show) {
            return
        }
        shouldShow = show
        onShowBar(shouldShow && PlayerManager.getCurrentMedia() != null)
    }

    private fun onShowBar(show: Boolean) {
        // Both bars live in this one parent, so hiding it hides whichever bar is current.
        parent.visibility = if(show) View.VISIBLE else View.GONE
        currentBar?.showBar(show)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onChangePlayerEvent(e: OnChangePlayerEvent) {
        Logger.log(TG, "onChangePlayerEvent1 $currentBar")
        // The old bar is hidden first; if the player or its type is null the method returns here,
        // leaving everything hidden and currentBar unchanged.
        onShowBar(false)

        val player = e.player ?: return
        val type = player.getPlayerType() ?: return
        when (type) {
            IPlayerDelegate.PlayerType.FM_PLAYER -> {
                currentBar = fmPlayBarWidget
            }
            IPlayerDelegate.PlayerType.PODCAST_PLAYER -> {
                currentBar = podcastBarWidget
            }
            else -> {
                // For other player types no bar is used, but the container's visibility still
                // follows shouldShow below.
                currentBar = null
            }
        }
        Logger.log(TG, "onChangePlayerEvent2 $currentBar")
        currentBar?.setCurrentMediaData(e.data)
        // Uses shouldShow alone, unlike setShouldShow, because the event itself carries the media.
        onShowBar(shouldShow)
    }
}
