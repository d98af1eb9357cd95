/*
 * Shows the station currently playing in a bar inflated from a ViewStub, and keeps its name, logo
 * and play button in step with the player. showBar is the entry point: it ignores a repeated
 * value, and on a real show it inflates the views once, fills them from the subclass's media data
 * and the player's current state, then makes the bar visible and posts the notification. Hiding
 * only sets the bar to GONE, so the inflated views are reused. updateShowState maps playWhenReady
 * and playback state to loading, paused or playing. Subclasses supply the stub id, the media data
 * and extra view setup through the abstract hooks.
 */
package com.fm.widget

import android.app.Activity
import android.support.annotation.CallSuper
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.fm.manager.NotificationBarMgr
import com.fm.manager.PlayFragmentMgr
import com.fm.player.BaseMediaData
import com.fm.player.PlayerManager
import com.fm.view.RoundedCornerTransformation
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.Logger

/**
 *  显示当前正在播放的电台
 * **/
abstract class BasePlayBarWidget(val act: Activity, parentView: View, private val playFragmentMgr: PlayFragmentMgr) {
    private val viewStubRoot: ViewStub

    init {
        // getViewStubId runs inside the base constructor, before any subclass property is
        // initialized, so it must not depend on subclass fields.
        viewStubRoot = parentView.findViewById(getViewStubId())
    }

    private var ivLogo: ImageView? = null
    protected var tvName: TextView? = null
    protected var playWidget: LoadingPlayWidget? = null

    protected var rootView: View? = null
    var showed = false
        private set

    abstract fun onInitViews(rootView: View)
    abstract fun setCurrentMediaData(mediaData: BaseMediaData?)
    abstract fun getCurrentMediaData(): BaseMediaData?
    abstract fun destroy()
    abstract fun getViewStubId(): Int

    private fun initViews(): View {
        // A ViewStub can be inflated only once, so later calls return the stored root instead of
        // inflating again.
        rootView?.run { return rootView!! }

        val rootView = viewStubRoot.inflate()

        ivLogo = rootView.findViewById(R.id.iv_logo_play_bar)
        tvName = rootView.findViewById(R.id.tv_name)

        val ivPlay: ImageView = rootView.findViewById(R.id.iv_play)
        playWidget = LoadingPlayWidget(ivPlay)

        this.rootView = rootView

        // Runs after rootView, tvName and playWidget are assigned, so subclasses can use them
        // here.
        onInitViews(rootView)

        // Selecting the name view lets it scroll if the layout gives it marquee ellipsizing.
        tvName?.isSelected = true
        return rootView
    }

    fun isInitedView(): Boolean {
        return rootView != null
    }


    @CallSuper
    protected open fun updateMediaDataToViews() {
        val mediaData = getCurrentMediaData()
        // With no media data, the name is cleared and the default logo is shown instead of a stale
        // station.
        if (mediaData == null) {
            tvName?.text = ""
            ivLogo?.setImageResource(R.mipmap.logo_default_fm)
            return
        }

        // 设置名字
        tvName?.text = mediaData.getDisplayName()
        // 设置图片
        ivLogo?.run {
            // The logo is fitted inside the view, given rounded corners of radius 2, and shows the
            // loading GIF as a thumbnail until the real image arrives.
            Glide.with(act)
                .load(mediaData.getLogoUrl())
                .transform(FitCenter(act), RoundedCornerTransformation(act, 2))
                .thumbnail(Glide.with(act).load(R.mipmap.gif_loading_play_fg_log))
                .dontAnimate()
                .into(this)
        }
    }


    /**
     *  @param show 是否显示批播放栏
     *
     *  NOTE: 处理状态更新
     * */
    fun showBar(show: Boolean) {
        // Repeated calls with the same value do nothing, so showBar(true) twice inflates and posts
        // the notification only once.
        if (showed == show) {
            return
        }
        showed = show

        if (show) {
            onShowBar()
        } else {
            onHideBar()
        }
    }


    @CallSuper
    protected open fun onShowBar() {
        initViews()

        updateMediaDataToViews()
        // Reads the live player state so a newly shown bar does not keep the icon from an earlier
        // session.
        updateShowState(PlayerManager.isPlayWhenReady(), PlayerManager.getPlaybackState())

        rootView?.visibility = View.VISIBLE

        NotificationBarMgr.showNotification(act)
    }

    @CallSuper
    protected open fun onHideBar() {
        rootView?.visibility = View.GONE
    }

    /**
     *  设置状态为: "加载中"
     * */
    @CallSuper
    protected open fun showLoadingState() {
        playWidget?.showLoading()
    }

    /**
     * 设置状态为: "暂停播放..."
     * */
    @CallSuper
    protected open fun showPauseState() {
        playWidget?.showPaused()
    }


    /**
     * 设置状态为: "正在播放..."
     * */
    @CallSuper
    protected open fun showPlayingState() {
        playWidget?.showPlaying()
    }


    /**
     *  更新当前播放bar的状态信息
     * */
    fun updateShowState(playWhenReady: Boolean, playbackState: Int) {
        Logger.debug(TAG, "updateShowState.begin $playWhenReady $playbackState")

        // Loading is checked first, so a state that also counts as paused still shows the loading
        // icon.
        val isLoading = PlayerManager.isLoading(playWhenReady, playbackState)
        if (isLoading) {
            showLoadingState()
            return
        }


        val isPause = PlayerManager.isPaused(playWhenReady, playbackState)
        if (isPause) {
            showPauseState()

            // On pause, the notification is posted again as well as the icon being updated.
            NotificationBarMgr.showNotification(act)
            return
        }

        // Any state that is neither loading nor paused is shown as playing.
        showPlayingState()
    }


    companion object {
        const val TAG = "BasePlayBarWidget"
    }
}
