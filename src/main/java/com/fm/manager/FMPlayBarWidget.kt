/*
 * Drives the mini play bar for the current radio station: it shows the station, toggles playback,
 * reflects whether the station is collected and pops up a guide that prompts the user to collect
 * it. A station reaches the bar either from PlayerManager when the bar is shown or from a
 * SetStationEvent. setCurrentMediaData stores it and refreshes the views only while the bar is
 * showed. The EventBus subscribers below run on the main thread and receive events only between
 * onShowBar and onHideBar.
 */
package com.fm.manager

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.daltedex.business.bbase
import com.fm.bean.CollectDbChangeSignal
import com.fm.bean.StationBean
import com.fm.config.AppConfig
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.BaseStation
import com.fm.event.FMErrorPlayListener
import com.fm.event.FMPlayerListener
import com.fm.event.RemindCollectTipListener
import com.fm.event.ErrorPlayEvent
import com.fm.event.OnFMPlayerStateChangedEvent
import com.fm.event.OnRemindCollectTipEvent
import com.fm.event.RequestStreamUrlEvent
import com.fm.event.SetStationEvent
import com.fm.event.ShowShortcutTipEvent
import com.fm.player.BaseMediaData
import com.fm.player.PlaySource
import com.fm.player.PlayerManager
import com.fm.util.DensityUtil
import com.fm.widget.BasePlayBarWidget
import com.fm.widget.CollectWidget
import com.fm.widget.LoadingPlayWidget
import com.fm.widget.RhythmWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import java.util.Date
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FMPlayBarWidget(act: Activity, val parent: View, private val playFragmentMgr: PlayFragmentMgr) :
    BasePlayBarWidget(act, parent, playFragmentMgr), FMErrorPlayListener, FMPlayerListener, RemindCollectTipListener {


    private var rhythmWidget: RhythmWidget? = null
    private var collectWidget: CollectWidget? = null
    override fun onInitViews(root: View) {
        rhythmWidget = RhythmWidget(
            act,
            root.findViewById<ImageView>(R.id.iv_bar_animation)
        )

        val ivCollect = root.findViewById<ImageView>(R.id.iv_collect)
        collectWidget = CollectWidget(ivCollect, false)
        rootView?.setOnClickListener {
            playFragmentMgr.showFMPlayFragment()
        }
        // Every tap records a usage event and toggles playback. The extra work (opening the play
        // fragment and adding to recents) runs only when the button was in the PAUSED state.
        playWidget?.setOnStateChangeListener { state ->
            if (state == LoadingPlayWidget.WidgetState.PAUSED) {
                if (AppConfig.FeatureFlags.isMiniPlayerEnabled) {
                    playFragmentMgr.showFMPlayFragment()
                }

                //添加进最近播放列表
                val station = currentStation
                // The equality check against the last played station keeps a repeated play of the
                // same station from adding a duplicate recent entry.
                if (station != null && station != ObjectBoxManager.findLastPlayStation()) {
                    ObjectBoxManager.putRecentPlayStation(StationBean.toRecentPlayEntity(station, Date()))
                }
            }
            UsageRecorder.recordEventWithValue("/APP/PLAYBAR_PLAY_BTN", state.name)

            PlayerManager.togglePlay("BY_USER", PlaySource.BAR)
        }

        // Order matters: the station must be loaded before the views are filled, and the collect
        // button is synced last with a null signal so that no animation plays.
        updateStationToCurrent()
        updateMediaDataToViews()
        updateShowState(PlayerManager.isPlayWhenReady(), PlayerManager.getPlaybackState())
        updateBtnCollect(null)
    }


    override fun onHideBar() {
        super.onHideBar()
        // This pairs with register in onShowBar. EventBus throws if a subscriber is registered
        // twice, so show and hide must alternate.
        EventBus.getDefault().unregister(this)
        collectWidget?.destroyAnimate()

    }

    override fun onShowBar() {
        // This runs before super.onShowBar. If showed is still false at this point,
        // setCurrentMediaData only stores the station and does not refresh the views.
        updateStationToCurrent()
        super.onShowBar()
        EventBus.getDefault().register(this)

    }

    /**
     * Tear-down goes through showBar(false) rather than releasing the widgets here.
     */
    override fun destroy() {
        showBar(false)
    }

    /**
     * Holds only BaseStation values. setCurrentMediaData ignores any other BaseMediaData subtype.
     */
    private var currentStation: BaseStation? = null


    override fun updateMediaDataToViews() {
        super.updateMediaDataToViews()
        // The listener is rebuilt on every refresh, so the currentStation it captures always
        // matches the station now on screen.
        collectWidget?.setOnClickListener(currentStation, act, "PLAYBAR") { isCollectNow, canShowShortcut ->
            if (isCollectNow) {
                // once the collect animation has run, ask for the shortcut tip if allowed
                val action: Runnable = object : Runnable {
                    override fun run() {
                        if (canShowShortcut) {
                            EventBus.getDefault().post(
                                ShowShortcutTipEvent(
                                    collectWidget?.animateManager,
                                    currentStation
                                )
                            )
                        }
                    }
                }
                collectWidget?.playCollectAnimation(action)
            }
        }
        val model = getCurrentMediaData()
        // With no station, the collect icon falls back to the not-collected state.
        if (model == null) {
            collectWidget?.setCollectStatus(false)
            return
        }
        collectWidget?.setCollectStatus(ObjectBoxManager.isStationCollected(model.eId))
    }

    override fun getViewStubId(): Int {
        // Any non-zero style picks the new layout stub. For example, 0 gives
        // vs_station_player_bar, while 1 or 2 give vs_station_player_bar_new.
        return if (AppConfig.FeatureFlags.playBarStyle() != 0) R.id.vs_station_player_bar_new else {
            R.id.vs_station_player_bar
        }
    }

    override fun getCurrentMediaData(): BaseStation? {
        return currentStation
    }

    override fun showLoadingState() {
        super.showLoadingState()
        rhythmWidget?.pauseAnimation()
    }

    override fun showPauseState() {
        super.showPauseState()
        rhythmWidget?.startAnimation()
    }

    override fun showPlayingState() {
        super.showPlayingState()
        rhythmWidget?.pauseAnimation()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateBtnCollect(signal: CollectDbChangeSignal?) {
        collectWidget?.let {
            val station = currentStation
            val isCollect = station?.let { station1 ->
                ObjectBoxManager.isStationCollected(station1.eId)
            } ?: run {
                false
            }
            it.setCollectStatus(isCollect)

            if (signal != null && signal.ifShowAnimation && station != null && station.eId == signal.eId) {
                it.playCollectAnimation(Runnable { })
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onSetStation(e: SetStationEvent) {
        setCurrentMediaData(e.station)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onFMPlayerError(e: ErrorPlayEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onRequestStreamUrl(e: RequestStreamUrlEvent) {
        Logger.d(TG, "onRequestStreamUrl")
        showLoadingState()
    }


    override fun setCurrentMediaData(data: BaseMediaData?) {
        // This early return skips redundant refreshes when the same station is set again,
        // including null after null.
        if (currentStation == data) {
            return
        }
        if (data == null) {
            currentStation = null
        } else if (data is BaseStation) {
            currentStation = data
        }
        // While hidden, the station is only stored. onShowBar brings the views up to date later.
        if(!showed) return
        updateMediaDataToViews()
    }

    private fun updateStationToCurrent() {
        // A null result keeps whatever station was already stored instead of clearing it.
        val station = PlayerManager.getCurrentStation()
        if (station != null) {
            setCurrentMediaData(station)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onFMPlayerStateChangedEvent(e: OnFMPlayerStateChangedEvent) {
        updateShowState(e.playWhenReady, e.playbackState)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onRemindCollectTipEvent(e: OnRemindCollectTipEvent) {
        Logger.i("dev", "=====receive========")
        // The guide needs both the icon view and the animation manager, and it is skipped when the
        // current station is already collected.
        if (collectWidget?.iv != null && collectWidget?.animateManager != null) {
            if (currentStation != null && ObjectBoxManager.isStationCollected(currentStation!!.eId)) return
            val iv = collectWidget?.iv
            val mAnimateManager = collectWidget?.animateManager
            val collectView = LayoutInflater.from(bbase.app()).inflate(R.layout.collect_tip,null,false)
            val popupWindow = mAnimateManager!!.createWindow(collectView)
            // Dismissing the popup also stops the icon animation started just below.
            popupWindow.setOnDismissListener {
                mAnimateManager.stopAnimate()
            }
            mAnimateManager.playAnimate(iv!!)
            // The offsets move the popup left and up from its drop-down position under the icon.
            // At density 2, x is -194px and y is -102px minus the tip text height.
            val x = -DensityUtil.dp2px(97f)
            var y = -DensityUtil.dp2px(51f)
            y -= bbase.app().resources.getDimensionPixelSize(R.dimen.collect_tip_tv_height)
            popupWindow.showAsDropDown(iv, x, y)

            val map = HashMap<String, String>()
            // The ID comes from the event's station, not currentStation, and becomes an empty
            // string when the event carries none.
            map.put("STATION_ID", (e.station?.eId ?: "").toString())
            map.put("SOURCE", "BAR")
            UsageRecorder.recordEvent("/APP/STATION_FAVOURITE_GUIDE", map)
        }

    }

    companion object {
        const val TG = "FMPlayBarWidget"
    }
}
