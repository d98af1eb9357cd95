/*
 * Shows the station the player is on as a full page, with name, logo, blurred background, a play
 * button with a loading state, a collect button, a sleep timer, share and report actions and an ad
 * slot. onCreateView registers with EventBus, binds the views, fills them from PlayerManager and
 * wires the clicks. After that, player and database events arrive on the main thread and drive
 * setStationView and updateShowState. currentStation is the shared state that share, report,
 * collect, the tip and the page info all read. Leaving may first show an exit ad, and
 * onDestroyView undoes the registration, timer callback, animations, popup and ad before invoking
 * popCallBack.
 */
package com.fm.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.daltedex.business.bbase
import com.daltedex.business.func.hades.BBaseMaterialViewCompat
import com.fm.ad.PlayPageGGMgr
import com.fm.config.AppConfig
import com.fm.bean.CollectDbChangeSignal
import com.fm.bean.StationBean
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.BaseStation
import com.fm.event.ChangeStatusBarColorEvent
import com.fm.event.FMPlayerListener
import com.fm.event.RemindCollectTipListener
import com.fm.event.OnFMPlayerStateChangedEvent
import com.fm.event.OnRemindCollectTipEvent
import com.fm.event.RequestStreamUrlEvent
import com.fm.event.SetStationEvent
import com.fm.intent.IntentHelper
import com.fm.manager.FMAnimateManager
import com.fm.manager.TimingManager
import com.fm.player.PlayerManager
import com.fm.player.PlaySource
import com.fm.util.AdsHelper
import com.fm.util.DensityUtil
import com.fm.util.MyAssert
import com.fm.util.TimeUtil
import com.fm.util.reportNotWork
import com.fm.view.ContainShortCutView
import com.fm.widget.CollectWidget
import com.fm.widget.FrameAnimWidget
import com.fm.widget.LoadingPlayWidget
import com.fm.widget.WidgetPopWin
import com.fm.widget.dialog.BottomDialogManager
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.EmailUtil
import com.evrelia.common.utils.Logger
import jp.wasabeef.glide.transformations.BlurTransformation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class FMPlayFragment: BaseSupportFragment(), FMPlayerListener, RemindCollectTipListener {

    companion object {
        /**
         * Log tag, also used as a prefix for other fragment tags.
         */
        const val TG = "FMPlayFragment"
    }

    private var ivLogPlaying: ImageView? = null
    private var ivClock: ImageView? = null
    private var tvName: TextView? = null
    private var playWidget: LoadingPlayWidget? = null
    private var collectWidget: CollectWidget? = null
    private var currentStation: BaseStation? = null
    private var adView: BBaseMaterialViewCompat? = null
    private var ivBg: ImageView? = null
    private var frameLayout: FrameLayout? = null
    /**
     * Collect tip popup made in onRemindCollectTipEvent, kept so onDestroyView can dismiss it if
     * it is still showing.
     */
    private var window: PopupWindow? = null

    private var shortCutWidgetRootView: ContainShortCutView? = null
    private var bgRhythmWidget: FrameAnimWidget? = null

    /**
     * Invoked at the end of onDestroyView, after this fragment has unregistered from EventBus and
     * cleaned up its widgets.
     */
    var popCallBack: (()->Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fg_play, container, false)
        // Registering before the views are filled means events posted from here on reach the
        // subscribers below.
        EventBus.getDefault().register(this)
        initView(view)
        initDataToView()
        initAction()
        return view
    }

    private fun initView(view: View) {
        view.findViewById<ImageView>(R.id.iv_back_play_fg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When the flag is on, the page closes only from the ad callbacks, on close or on
                // failure. A successful show does nothing until the ad is closed.
                if (AppConfig.FeatureFlags.isExitAdEnabled()) {
                    // 6 is the ad position shown when leaving the play page
                    AdsHelper.instance.showPopupWithoutRequest(6, object : AdsHelper.OnAdShowStateListener {
                        override fun onAdShowSuccess() {
                        }

                        override fun onAdShowFail() {
                            // The ad callback can arrive after the fragment has left its activity,
                            // so pop only while it is still added and attached.
                            if (isAdded && !isDetached) {
                                dismissPage()
                            }
                        }

                        override fun onAdShowClose() {
                            if (isAdded && !isDetached) {
                                dismissPage()
                            }
                        }

                    })

                } else {
                    dismissPage()
                }
            }
        })

        adView = view.findViewById(R.id.adView)

        ivLogPlaying = view.findViewById(R.id.iv_log_station_playing)
        ivClock = view.findViewById(R.id.iv_clock_stop_station)

        playWidget = LoadingPlayWidget(view.findViewById(R.id.iv_play) as ImageView, R.mipmap.ic_playing_episode, R.mipmap.ic_pause_episode)

        tvName = view.findViewById(R.id.tv_name_playing)

        collectWidget = CollectWidget(view.findViewById(R.id.iv_collection) as ImageView, false, R.mipmap.ic_uncollected_playfg)

        ivBg = view.findViewById(R.id.iv_bg_play_fg)

        // The layout root must be a ContainShortCutView or this cast throws; onShowShortcut shows
        // the shortcut on it.
        shortCutWidgetRootView = (view as ContainShortCutView)

        val color = resources.getColor(R.color.fm_play_fragment)
        // Tints the status bar for this page; onDestroyView posts white to undo it.
        EventBus.getDefault().post(ChangeStatusBarColorEvent(color))

        val ivShare = view.findViewById<ImageView>(R.id.iv_share)
        ivShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val name = currentStation?.name ?: ""
                val idRadio = currentStation?.idRadio ?: 0L

                // Share needs both a name and a positive id. With no station the fallbacks are ""
                // and 0, so the assert branch runs instead.
                if (!TextUtils.isEmpty(name) && idRadio > 0) {
                    IntentHelper.startStationShareSheet(context, name, idRadio)

                    val additional = hashMapOf<String, String>()
                    additional.put("SOURCE", "PLAYFG")
                    additional.put("STATION_ID", idRadio.toString())
                    UsageRecorder.recordEvent("/APP/STATION_SHARE", additional)
                } else {
                    MyAssert.fail()
                }
            }
        })

        val rlToolbar = view.findViewById<View>(R.id.rl_toolbar)
        view.findViewById<ImageView>(R.id.iv_report).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Logger.d(TG, "showAsDropDown")
                // Drops the feedback menu under the toolbar, aligned to its end and moved 17dp
                // toward the start by the negative x offset.
                WidgetPopWin.showAsDropDown(rlToolbar, R.layout.pop_win_play_fg_feedback, DensityUtil.dp2px(17f) * -1, 0, Gravity.END)
                        .setOnClick(R.id.tv_report_not_work, { _, pop ->
                            val station = currentStation
                            reportNotWork(currentStation?.idRadio)

                            val additional = hashMapOf<String, String>()
                            additional.put("SOURCE", "PLAYFG")
                            station?.let {
                                additional.put("STATION_ID", it.idRadio.toString())
                            }
                            UsageRecorder.recordEvent("/APP/STATION_REPORT", additional)
                            pop.dismiss()
                        })
                        .setOnClick(R.id.tv_claim_station, { _, pop ->
                            EmailUtil.sendEmail(context, currentStation)
                            pop.dismiss()
                        })
            }
        })

        // context!! throws if the fragment is not attached at this point.
        bgRhythmWidget = FrameAnimWidget(context!!, view.findViewById(R.id.iv_bg_rhythm), R.drawable.anim_play_bg_rhythm,0.5f)

        frameLayout = view.findViewById<FrameLayout>(R.id.fl_logo)
    }

    private fun dismissPage() {
        pop()
        UsageRecorder.recordEventSimple("/APP/PLAY_HIDE")
    }

    /**
     * With the exit ad on, returning true consumes the back press and the ad callbacks later call
     * dismissPage. Otherwise the hide is recorded and false leaves the back press to the default
     * handling.
     */
    override fun onBackPressedSupport(): Boolean {
        if (AppConfig.FeatureFlags.isExitAdEnabled()) {
            AdsHelper.instance.showPopupWithoutRequest(6, object : AdsHelper.OnAdShowStateListener {
                override fun onAdShowSuccess() {
                }

                override fun onAdShowFail() {
                    if (isAdded && !isDetached) {
                        dismissPage()
                    }
                }

                override fun onAdShowClose() {
                    if (isAdded && !isDetached) {
                        dismissPage()
                    }
                }

            })
            return true
        }
        UsageRecorder.recordEventSimple("/APP/PLAY_HIDE")
        return false
    }

    /**
     * Null only when there is no station. A station with an empty name gives an empty map.
     * Otherwise the map holds the name, the source if present, and one key per genre: genres
     * ["Jazz", "Pop"] give genre0 = Jazz and genre1 = Pop.
     */
    override fun getAdditionalPageInfo(): MutableMap<String, String>? {
        if (currentStation != null) {
            val station = currentStation!!
            val map = mutableMapOf<String, String>()
            if (!TextUtils.isEmpty(station.name)) {
                map["name"] = station.name
                if (!TextUtils.isEmpty(station.source)) {
                    map["source"] = station.source
                }
                val size = station.genreList.size
                for (i in 0 until size) {
                    map["genre$i"] = station.genreList[i]
                }
            }
            return map
        }
        return null
    }

    private fun initDataToView() {
        // Fills the views from the player's current state so the page is right before any event
        // arrives.
        setStationView(PlayerManager.getCurrentStation())
        updateBtnCollect(null)
        updateShowState(PlayerManager.isPlayWhenReady(), PlayerManager.getPlaybackState())

        // The callback set here is cleared in onDestroyView. The clock icon follows the timer
        // state, and each tick refreshes the remaining time in the bottom dialog if one is open.
        TimingManager.setOnCallBack(object : TimingManager.TimingCallback {
            override fun onStartedTiming() {
                ivClock?.setImageResource(R.mipmap.ic_timer)
            }

            override fun onCanceledTiming() {
                ivClock?.setImageResource(R.mipmap.ic_no_clock)
            }

            override fun onTimeOut() {
                ivClock?.setImageResource(R.mipmap.ic_no_clock)
            }

            override fun onTick() {
                BottomDialogManager.getCurrentDialog()?.tvSelectTime?.let {
                    it.text = TimeUtil.millisecondToMinuteAndSecond(TimingManager.getMillisUtilFinish())
                }
            }

        })
    }

    private fun initAction() {
        // When the widget reports PAUSED, the current station is written to recent play with the
        // current date unless it already is the last entry, so the same station is not added twice
        // in a row. The toggle is then sent for both states.
        playWidget?.setOnStateChangeListener { state ->
            if (state == LoadingPlayWidget.WidgetState.PAUSED) {
                if (currentStation != null && currentStation != ObjectBoxManager.findLastPlayStation()) {
                    currentStation?.let { ObjectBoxManager.putRecentPlayStation(StationBean.toRecentPlayEntity(it, Date())) }

                }
            }

            UsageRecorder.recordEventWithValue("/APP/PLAY_PLAY_BTN", state.name)
            PlayerManager.togglePlay("BY_USER", PlaySource.PLAYFG)
        }

        collectWidget?.let {
            // mainActivity!! requires an attached activity. After a successful collect the
            // animation plays, and once it ends the shortcut is shown if the callback allowed it.
            it.setOnClickListener(currentStation, mainActivity!!, "PLAYFG") { isCollect, canShowShortcut ->
                if (isCollect) {
                    collectWidget?.playCollectAnimation(object : Runnable {
                        override fun run() {
                            if (canShowShortcut) {
                                onShowShortcut(currentStation, collectWidget?.animateManager)
                            }
                        }

                    })
                }
            }
        }

        ivClock?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Records 0 when the timer was running and the off dialog opens, 1 when the on
                // dialog opens.
                val v = if (TimingManager.isTimerRunning()) {
                    BottomDialogManager.showTimerOff(context)
                    0
                } else {
                    BottomDialogManager.showTimerOn(context)
                    1
                }
                UsageRecorder.recordEventWithValue("/APP/PLAY_TIMER", v.toString())
            }

        }) ?: throw NullPointerException()
    }

    /**
     * Subscribed to collect database changes and also called directly with null; the argument is
     * not read. The state is recomputed from the database for currentStation, and having no
     * station shows as not collected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun updateBtnCollect(change: CollectDbChangeSignal?): Unit {
        collectWidget?.let {
            val collected = currentStation?.let { ObjectBoxManager.isStationCollected(it.eId) } ?: false
            collectWidget?.setCollectStatus(collected)
        }
    }

    override fun hasPlayBar(): Boolean {
        return false
    }

    /**
     * Cleanup needed because EventBus, TimingManager, the tip popup and the ad manager would
     * otherwise keep calling into this fragment after its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logger.d("dev", "FMPlayFragment=====onDestroyView========")
        EventBus.getDefault().post(ChangeStatusBarColorEvent(Color.WHITE))
        collectWidget?.destroyAnimate()
        // Only a showing popup is dismissed; the field is cleared either way.
        if (window?.isShowing == true) {
            window?.dismiss()
        }
        window = null
        bgRhythmWidget?.stop()

        EventBus.getDefault().unregister(this);
        popCallBack?.invoke()
        ivClock = null
        ivLogPlaying = null
        currentStation = null
        // Without this, timer callbacks would keep reaching this fragment after its view is
        // destroyed.
        TimingManager.setOnCallBack(null)
        PlayPageGGMgr.destroyGG()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The ad runs only while the page is visible and is paused when it is hidden. The activity
        // is told false on show and true on hide.
        PlayPageGGMgr.startGG(adView, "TYPE_FM_PLAYFRAGMENT")
        mainActivity?.onFragmentVisible(false)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        Logger.d("vz-PlayPageGGMgr", "onSupportInvisible")
        PlayPageGGMgr.pauseGG()
        mainActivity?.onFragmentVisible(true)
    }

    private fun setStationView(station: BaseStation?) {
        // Repeated player events for the same station skip the image reloads. When both are null
        // nothing is set, so the layout's own text and logo stay. onDestroyView forgets the
        // station, so a new view is always filled.
        if (currentStation == station) {
            return
        }

        currentStation = station
        // The collect button acts on, and shows the state of, the station now shown.
        initAction()
        updateBtnCollect(null)
        if (currentStation == null) {
            tvName?.text = ""
            ivLogPlaying?.setImageResource(R.mipmap.logo_default_fm)
        } else {
            tvName?.text = currentStation!!.name
            // Loads the logo with a loading image as its thumbnail. A second request loads the
            // same logo as a bitmap blurred with radius 25 into the background.
            Glide.with(this).load(currentStation!!.urlLogo).dontAnimate().thumbnail(Glide.with(this).load(R.mipmap.gif_loading_play_fg_log)).into(ivLogPlaying)

            Glide.with(this).load(currentStation!!.urlLogo)
                    .asBitmap()
                    .transform(BlurTransformation(context, 25))
                    .into(ivBg)
        }
    }

    private fun startLoading() {
        Logger.d("FMPlayFragment", "startLoading1")
        playWidget?.showLoading()
        Logger.d("FMPlayFragment", "startLoading2")
    }

    private fun startPlayView() {
        // Showing the playing state with no station is treated as a failed assertion and changes
        // nothing.
        if (currentStation == null) {
            MyAssert.fail()
            return
        }
        Logger.d("FMPlayFragment", "startPlayView1")
        playWidget?.showPlaying()
    }

    private fun pausePlayView() {
        Logger.d("FMPlayFragment", "pausePlayView1")
        playWidget?.showPaused()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public override fun onSetStation(event: SetStationEvent) {
        setStationView(event.getStation())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public override fun onRequestStreamUrl(event: RequestStreamUrlEvent) {
        // A stream URL request means playback is about to start, so the button shows loading
        // before the state event arrives.
        startLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public override fun onFMPlayerStateChangedEvent(event: OnFMPlayerStateChangedEvent) {
        // The station is updated before the button state, so a station change and a state change
        // in one event both show.
        setStationView(event.getStation())
        updateShowState(event.playWhenReady, event.playbackState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onRemindCollectTipEvent(event: OnRemindCollectTipEvent) {
        Logger.w("dev", "FMPlayFragment=====receive========")
        // The tip needs both the collect icon and its animate manager. The return inside leaves
        // the whole method, so a station that is already collected gets no tip. With no current
        // station the tip is still shown.
        collectWidget?.iv?.let { iv ->
            collectWidget?.animateManager?.let {
                currentStation?.let {
                    if (ObjectBoxManager.isStationCollected(it.eId)) {
                        return
                    }
                }

                val inflate = LayoutInflater.from(bbase.app()).inflate(R.layout.collect_tip_fm_frag, null, false)

                // The popup replaces the one in window without dismissing an earlier one.
                window = it.createWindow(inflate)

                it.playAnimate(iv)

                // Stops the icon animation whenever the popup goes away, including when
                // onDestroyView dismisses it.
                window?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        it.stopAnimate()
                    }

                })

                // Negative offsets move the tip up and toward the start from the icon's
                // bottom-left corner: 61dp left and 81dp up.
                val xOff: Int = -DensityUtil.dp2px(61f)
                val yOff: Int = -DensityUtil.dp2px(81f)
                window?.showAsDropDown(iv, xOff, yOff)

                val additional = hashMapOf<String, String>()
                // Uses the event's station, not currentStation. A null station is recorded as an
                // empty id.
                additional["STATION_ID"] = (event.station?.eId ?: "").toString()
                additional["SOURCE"] = "PLAYPAGE"
                UsageRecorder.recordEvent("/APP/STATION_FAVOURITE_GUIDE", additional)
            }
        }

    }

    /**
     * Loading is checked first, then playing. Anything reported as neither, or as null, shows as
     * paused. The rhythm background runs only in the playing state.
     */
    private fun updateShowState(playWhenReady: Boolean, playState: Int) {
        if (PlayerManager.isLoading(playWhenReady, playState) == true) {
            showLoadingState()
        } else if (PlayerManager.isPlaying(playWhenReady, playState) == true) {
            showPlayingState()
        } else {
            showPauseState()
        }
    }

    private fun showLoadingState() {
        startLoading()
        bgRhythmWidget?.stop()
    }

    private fun showPlayingState() {
        startPlayView()
        bgRhythmWidget?.start()
    }

    private fun showPauseState() {
        pausePlayView()
        bgRhythmWidget?.stop()
    }

    /**
     * Does nothing unless both the station and the animation manager are present; both are handed
     * to the root view before it shows the shortcut.
     */
    fun onShowShortcut(station: BaseStation?, fmAnimateManager: FMAnimateManager?) {
        if (station == null || fmAnimateManager == null) {
            return
        }
        shortCutWidgetRootView?.setShortCutWidget(station, fmAnimateManager)
        shortCutWidgetRootView?.showShortCut()
    }
}
