/*
 * Base fragment for a full-screen player page that shows one station and reacts to player events
 * on the EventBus. onCreateView runs its steps in a fixed order: it reads a restored station from
 * the arguments, registers for events, binds the views and then fills them with data. It wires the
 * collect button only after the data is set, because that handler receives the value of
 * currentStation at that point. Subclasses supply the background colour, mask drawable, panel type
 * and source tag. currentStation decides which player events the page acts on, and
 * loadingRetryWidget switches between the loading, next and error looks.
 */
package com.fm.fragment.playV2

import android.graphics.Color
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fm.bean.CollectDbChangeSignal
import com.fm.bean.StationBean
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.BaseStation
import com.fm.event.ChangeStatusBarColorEvent
import com.fm.event.FMErrorPlayListener
import com.fm.event.FMPlayerListener
import com.fm.event.NextRandomRadioEvent
import com.fm.event.RemindCollectTipListener
import com.fm.event.ErrorPlayEvent
import com.fm.event.OnFMPlayerStateChangedEvent
import com.fm.event.OnRemindCollectTipEvent
import com.fm.event.RequestStreamUrlEvent
import com.fm.event.SetStationEvent
import com.fm.fragment.BaseSupportFragment
import com.fm.manager.FMAnimateManager
import com.fm.player.PlayerManager
import com.fm.view.ContainShortCutView
import com.fm.view.RoundedCornerTransformation
import com.fm.widget.CollectWidget
import com.fm.widget.FrameAnimWidget
import com.fm.widget.LoadingRetryWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.Logger
import jp.wasabeef.glide.transformations.BlurTransformation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

abstract class BaseFMPlayV2Fg : BaseSupportFragment(), FMPlayerListener,
    RemindCollectTipListener, FMErrorPlayListener {
    /**
     * The inflated root itself, cast in initView; it hosts the shortcut shown after a collect.
     */
    private var shortcutRootView: ContainShortCutView? = null
    private var layoutContent: ViewGroup? = null
    private var ivBg: ImageView? = null
    private var ivMaskBg: ImageView? = null
    private var ivLogoPlaying: ImageView? = null
    private var tvName: TextView? = null
    private var ivCollection: ImageView? = null
    private var nextRadio: ImageView? = null

    private var collectWidget: CollectWidget? = null
    private var loadingRetryWidget: LoadingRetryWidget? = null
    private var bgRhythmWidget: FrameAnimWidget? = null

    /**
     * Set only by setStationView; the stream-URL and state-change handlers ignore events whose
     * station is not equal to it.
     */
    protected var currentStation: BaseStation? = null
    /**
     * Station passed in the arguments under ARG_KEY_STATION; when present it is shown instead of
     * the player's current station.
     */
    private var restoreStation: BaseStation? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.fg_play_v2, container, false)
        // Must come before initDataToView so that restoreStation is already set when the first
        // station is chosen.
        handleArguments(arguments)
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this)
        initView(view)
        initDataToView()
        initAction()
        return view
    }

    private fun handleArguments(bundle: Bundle?) {
        if (bundle != null) {
            restoreStation = bundle.getParcelable(ARG_KEY_STATION)
        }
    }

    private fun initView(view: View) {
        // Assumes the root of fg_play_v2 is a ContainShortCutView; any other root throws
        // ClassCastException here.
        shortcutRootView = view as ContainShortCutView
        layoutContent = view.findViewById(R.id.layout_content)
        ivBg = view.findViewById(R.id.iv_bg_play_fg)
        ivMaskBg = view.findViewById(R.id.iv_mask_bg)
        ivLogoPlaying = view.findViewById(R.id.iv_logo_station_playing)
        tvName = view.findViewById(R.id.tv_name_playing)
        val ivBgRhythm = view.findViewById<ImageView>(R.id.iv_bg_rhythm)

        layoutContent?.setBackgroundResource(getBgColorRes())
        ivMaskBg?.setImageResource(getMaskBgDrawableRes())
        bgRhythmWidget = FrameAnimWidget(
            context!!,
            ivBgRhythm,
            R.drawable.anim_play_bg_rhythm,
            0.5f
        )
        initPanelView(view)
        // Tints the status bar while this page is shown; onDestroyView sets it back to white.
        EventBus.getDefault().post(
            ChangeStatusBarColorEvent(
                resources.getColor(R.color.random_topic_start_color)
            )
        )
    }

    private fun initPanelView(view: View) {
        // Only COLLECTION_ONLY inflates a panel stub; with any other type, ivCollection, nextRadio
        // and loadingRetryWidget stay null, so later calls made through ?. on them do nothing.
        when (getPanelType()) {
            PanelType.COLLECTION_ONLY -> {
                val inflatePanelViewCollectionOnly =
                    view.findViewById<ViewStub>(R.id.stub_collection_only).inflate()
                ivCollection = inflatePanelViewCollectionOnly.findViewById(R.id.iv_collection)
                nextRadio = inflatePanelViewCollectionOnly.findViewById(R.id.iv_next_one)
                val vCollection = inflatePanelViewCollectionOnly.findViewById<View>(R.id.v_collection)
                val btnNext = inflatePanelViewCollectionOnly.findViewById<View>(R.id.btn_next)
                val ivLoading = inflatePanelViewCollectionOnly.findViewById<ImageView>(R.id.iv_loading)
                if (ivCollection != null) {
                    loadingRetryWidget =
                        LoadingRetryWidget(
                            ivLoading, btnNext, vCollection, R.mipmap.ic_circle_loading3
                        )
                    loadingRetryWidget?.setOnRetryListener { }
                }
                nextRadio?.setOnClickListener { EventBus.getDefault().post(NextRandomRadioEvent()) }
            }
            else -> {
            }
        }
        // collectWidget exists only if the panel had an iv_collection view, which also lets
        // updateBtnCollect return early for other panels.
        if (ivCollection != null) {
            collectWidget = CollectWidget(ivCollection!!, false)
        }
    }


    private fun initDataToView() {
        // The station from the arguments wins; otherwise the page shows whatever PlayerManager is
        // playing, which may be null.
        setStationView(restoreStation ?: PlayerManager.getCurrentStation())
        // Called directly with a null event to set the first collect state; later it runs again on
        // each CollectDbChangeSignal.
        updateBtnCollect(null)
        // Syncs the loading or playing look with the player's state at creation, before any state
        // event arrives.
        updateShowState(PlayerManager.isPlayWhenReady(), PlayerManager.getPlaybackState())
    }

    /**
     * 设置电台信息:名字，logo，背景，...
     */
    private fun setStationView(station: BaseStation?) {
        currentStation = station
        Logger.log(TG, "setStationView $this $currentStation")
        // With no station the name is cleared and a default logo is shown; the blurred background
        // is not loaded.
        if (station == null) {
            tvName?.text = ""
            ivLogoPlaying?.setImageResource(R.mipmap.logo_default_fm)
            return
        }

        setStationName(station)
        // Two loads of the same logo URL: a rounded-corner logo with an animated placeholder
        // thumbnail, and a blurred bitmap for the full background.
        Glide.with(this).load(station.urlLogo)
            .dontAnimate()
            .transform(RoundedCornerTransformation(context!!, 4))
            .thumbnail(
                Glide.with(this).load(R.mipmap.gif_loading_play_fg_log)
                    .transform(RoundedCornerTransformation(context!!, 4))
            )
            .into(ivLogoPlaying)
        Glide.with(this).load(station.urlLogo).asBitmap()
            .transform(BlurTransformation(context, 20)).into(ivBg)
    }

    private fun initAction() {
        // After a successful collect the animation plays first, and the shortcut is offered only
        // when the animation's Runnable runs and canShowShortcut is true.
        collectWidget?.setOnClickListener(currentStation, mainAct!!, fromWhere()) { isCollect, canShowShortcut ->
            if (isCollect) {
                collectWidget?.playCollectAnimation(Runnable {
                    if (canShowShortcut) {
                        onShowShortcut(currentStation, collectWidget?.animateManager)
                    }
                })
            }
        }
    }

    abstract fun fromWhere(): String

    override fun hasPlayBar(): Boolean {
        return false
    }

    abstract fun hasGG(): Boolean
    abstract fun hasToolbar(): Boolean
    @ColorRes
    abstract fun getBgColorRes(): Int
    @DrawableRes
    abstract fun getMaskBgDrawableRes(): Int
    abstract fun getPanelType(): PanelType
    fun onShowShortcut(station: BaseStation?, fmAnimateManager: FMAnimateManager?) {
        // Both the station and the animate manager are needed to build the shortcut widget; if
        // either is missing nothing is shown.
        if (station == null || fmAnimateManager == null) return
        shortcutRootView?.setShortCutWidget(station, fmAnimateManager)
        shortcutRootView?.showShortCut()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateBtnCollect(event: CollectDbChangeSignal?) {
        if (collectWidget == null) return
        var isCollected = false
        if (currentStation != null) {
            isCollected =
                ObjectBoxManager.isStationCollected(currentStation!!.eId)
        }
        collectWidget!!.setCollectStatus(isCollected)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onSetStation(setStationEvent: SetStationEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onRemindCollectTipEvent(remindCollectTipEvent: OnRemindCollectTipEvent) {
    }

    override fun onDestroyView() {
        // Teardown resets the status bar, stops both animations, then unregisters; clearing
        // ivLogoPlaying drops the view that Glide loaded into.
        super.onDestroyView()
        EventBus.getDefault().post(ChangeStatusBarColorEvent(Color.WHITE))
        collectWidget?.destroyAnimate()
        bgRhythmWidget?.stop()
        EventBus.getDefault().unregister(this)
        ivLogoPlaying = null
    }

    //**********处理MainActivity返回事件
    override fun onBackPressedSupport(): Boolean {
        return false
    }

    enum class PanelType {
        COLLECTION_ONLY, CLOCK_PLAY_COLLECTION
    }

    /**
     * 正在播放
     *
     * @param station
     */
    private fun setStationName(station: BaseStation) {
        tvName?.text = station.name
    }


    /**
     * 正在加载中
     */
    private fun startLoading() {
        loadingRetryWidget?.showLoading()
        tvName?.text = getString(R.string.txt_loading)
    }

    private fun showCollectionView() {
        loadingRetryWidget?.showError()
        tvName?.text = getString(R.string.txt_random_station_error)
    }

    private fun showNextButton() {
        loadingRetryWidget?.showNext()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onRequestStreamUrl(requestStreamUrlEvent: RequestStreamUrlEvent) {
        // Uses Kotlin equality, so a request for any other station leaves this page untouched.
        if (requestStreamUrlEvent.station != currentStation) return
        startLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onFMPlayerStateChangedEvent(playerStateChanged: OnFMPlayerStateChangedEvent) {
        if (playerStateChanged.station != currentStation) return
        updateShowState(playerStateChanged.playWhenReady, playerStateChanged.playbackState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onFMPlayerError(errorPlayEvent: ErrorPlayEvent) {
        // Unlike the other handlers, this one does not compare the event's station with
        // currentStation.
        showErrorState()
    }

    private fun updateShowState(playWhenReady: Boolean, playbackState: Int) {
        // A state that is neither loading nor playing, such as paused, leaves the current display
        // unchanged.
        if (true == PlayerManager.isLoading(playWhenReady, playbackState)) {
            showLoadingState()
        } else if (true == PlayerManager.isPlaying(playWhenReady, playbackState)) {
            showPlayingState()
        }
    }

    private fun showLoadingState() {
        Logger.log(TG, "showLoadingState")
        startLoading()
        bgRhythmWidget?.stop()
        // Each time the loading state is entered, the station is written again as recently played
        // with the current time.
        addToRecentList()
    }

    private fun showPlayingState() {
        Logger.log(TG, "showPlayingState")
        when (getPanelType()) {
            // For COLLECTION_ONLY, the loading spinner is replaced by the next-station button once
            // audio plays.
            PanelType.COLLECTION_ONLY -> showNextButton()
            else -> {
            }
        }
        bgRhythmWidget?.start()
        // Puts back the station name that startLoading replaced with the loading text.
        if (currentStation != null) {
            setStationName(currentStation!!)
        }
    }

    private fun showErrorState() {
        Logger.log(TG, "showErrorState")
        when (getPanelType()) {
            // For COLLECTION_ONLY this shows the retry/error view and replaces the name with the
            // error text; other panels only stop the rhythm animation.
            PanelType.COLLECTION_ONLY -> showCollectionView()
            else -> {
            }
        }
        bgRhythmWidget?.stop()
    }

    private fun addToRecentList() {
        val station = currentStation
        if (station != null) {
            // Converted to a recent-play entity stamped with the moment of loading; nothing is
            // recorded when no station is set.
            ObjectBoxManager.putRecentPlayStation(
                StationBean.toRecentPlayEntity(
                    station, Date()
                )
            )
        }
    }



    companion object {
        const val TG = "BaseFMPlayV2Fg"

        /**
         * Argument key under which a parcelable BaseStation is read in handleArguments.
         */
        const val ARG_KEY_STATION = "station"
    }
}
