/*
 * Shows a play bar for podcast episodes with the current episode and a two-colour "current /
 * total" time. It receives EventBus events and progress ticks only while shown: onShowBar
 * registers for both, onHideBar removes both, and destroy hides the bar. setCurrentMediaData
 * stores the episode and refreshes the views only when showed is set. A tap on the play widget
 * toggles playback, and a tap on the bar opens the podcast play fragment.
 */
package com.fm.manager.podcast

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.fm.bean.StationBean
import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.db.ObjectBoxManager
import com.fm.event.PodcastErrorPlayListener
import com.fm.event.OnPodcastErrorPlayEvent
import com.fm.event.OnPodcastPlayerStateChangedEvent
import com.fm.event.OnPodcastRequestStreamUrlEvent
import com.fm.event.OnPodcastSetMediaDataEvent
import com.fm.event.PodcastPlayerListener
import com.fm.manager.PlayFragmentMgr
import com.fm.player.BaseMediaData
import com.fm.player.PlaySource
import com.fm.player.PlayerManager
import com.fm.player.PlayerProgressManager
import com.fm.config.AppConfig
import com.fm.util.TimeUtil
import com.fm.widget.BasePlayBarWidget
import com.fm.widget.LoadingPlayWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.Logger
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PodcastPlayBarWidget(act : Activity, val parent: View, private val playFragmentMgr: PlayFragmentMgr)
    : BasePlayBarWidget(act, parent, playFragmentMgr), PodcastPlayerListener, PodcastErrorPlayListener {
    /**
     * Set only from BasePodcastEpisodeBean data or cleared by null, so other media types leave the
     * previous episode in place.
     */
    private var currentEpisodeBean: BasePodcastEpisodeBean? = null
    private var tvTime: TextView? = null

    /**
     * It is attached in onShowBar and detached in onHideBar, and updateMediaDataToViews also calls
     * it directly.
     */
    private val onUpdateProgressListener = object : PlayerProgressManager.IOnUpdateProgressListener {
        override fun onUpdateProgress(currentTime: Long, totalTime: Long) {
            tvTime?.let {
                val currentStr = TimeUtil.durationPasrser(currentTime) + " / "
                val totalStr = TimeUtil.durationPasrser(totalTime)
                val text = currentStr + totalStr
                val spannable = SpannableStringBuilder(text)
                if (!TextUtils.isEmpty(currentStr) && !TextUtils.isEmpty(totalStr)) {
                    // For example, with "1:05 / " (7 chars) and "3:20", the first colour spans
                    // indices 0 to 7 and the second spans 7 to 11.
                    spannable.setSpan(ForegroundColorSpan(0xFFFF7C2A.toInt()), 0, currentStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(ForegroundColorSpan(0xFFB2BECF.toInt()), currentStr.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                it.text = spannable
            }
        }
    }

    override fun getCurrentMediaData(): BaseMediaData? {
        return currentEpisodeBean
    }

    override fun getViewStubId(): Int {
        // Any nonzero style value selects the new layout, and only 0 keeps the original stub.
        if (AppConfig.FeatureFlags.playBarStyle() != 0) {
            return R.id.vs_podcast_player_bar_new
        } else {
            return R.id.vs_podcast_player_bar
        }
    }

    override fun onInitViews(root : View) {
        tvTime = root.findViewById(R.id.tv_time) as TextView?

        playWidget?.let {
            it.setOnStateChangeListener { widgetState ->
                if (widgetState == LoadingPlayWidget.WidgetState.PAUSED && currentEpisodeBean != null && currentEpisodeBean != ObjectBoxManager.findLastPlayEpisodeStation()) {
                    currentEpisodeBean?.let {
                        ObjectBoxManager.putRecentPlayEpisodeStation(StationBean.toRecentPlayEpisodeEntity(it, Date()))
                    }
                    Logger.debug("dev", "BasePlayBarWidget currentEpisodeBean =" + currentEpisodeBean!!)
                }
                // Runs on every state callback, whether or not the episode was recorded above.
                PlayerManager.togglePlay("BY_USER", PlaySource.BAR)
            }
        }

        rootView?.setOnClickListener {
            playFragmentMgr.showPodcastPlayFragment()
        }

        // Takes an episode that is already playing, so the bar is filled on first display without
        // waiting for an OnPodcastSetMediaDataEvent.
        PlayerManager.currentEpisode?.let {
            setCurrentMediaData(it)
        }
        updateMediaDataToViews()
        updateShowState(PlayerManager.isPlayWhenReady(), PlayerManager.getPlaybackState())
    }

    override fun updateMediaDataToViews() {
        super.updateMediaDataToViews()
        // Pushes the current position and duration at once instead of waiting for the next
        // progress tick.
        onUpdateProgressListener.onUpdateProgress(PlayerProgressManager.getCurrentPlayPosition(), PlayerProgressManager.getDuration())
    }

    override fun onHideBar() {
        super.onHideBar()
        // Pairs with register in onShowBar. EventBus throws if the same subscriber registers
        // twice, so showing and hiding must alternate.
        EventBus.getDefault().unregister(this)
        PlayerProgressManager.removeOnUpdateProgressListener(onUpdateProgressListener)
    }

    override fun onShowBar() {
        super.onShowBar()
        EventBus.getDefault().register(this)
        PlayerProgressManager.addOnUpdateProgressListener(onUpdateProgressListener)
    }

    override fun destroy() {
        // Delegates entirely to showBar(false) and releases nothing itself.
        showBar(false)
    }

    override fun setCurrentMediaData(data: BaseMediaData?) {
        // null clears the episode, while data that is not an episode is ignored.
        if (data == null) {
            currentEpisodeBean = null
        } else {
            if (data is BasePodcastEpisodeBean) {
                currentEpisodeBean = data
            }
        }
        // While the bar is hidden, only the field changes and no view is touched.
        if (!showed) {
            return
        }
        updateMediaDataToViews()
    }

    /**
     * MAIN delivers these events on the UI thread, which is needed because the handlers update
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onSetEpisodeBean(e: OnPodcastSetMediaDataEvent) {
        setCurrentMediaData(e.episodeBean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPodcastRequestStreamUrlEvent(e: OnPodcastRequestStreamUrlEvent) {
        Logger.info("BasePlayBarWidget", "onRequestStreamUrl")
        // Switches the bar to its loading look while the stream URL is being requested.
        showLoadingState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPodcastPlayerStateChangedEvent(e: OnPodcastPlayerStateChangedEvent) {
        updateShowState(e.playWhenReady, e.playbackState)
    }

    override fun onPodcastErrorPlayEvent(e: OnPodcastErrorPlayEvent) {
    }
}
