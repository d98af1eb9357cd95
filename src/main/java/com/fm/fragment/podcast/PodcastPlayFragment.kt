/*
 * Shows the podcast episode now playing: its name, logo, update time and length, a play button, an
 * ad area, a seek bar whose thumb shows elapsed and total time, and the episode's description and
 * podcast row fetched from the server. onCreateView registers with EventBus, binds the views and
 * starts a detail request. From then on, player events and PlayerProgressManager callbacks keep
 * the episode, the button and the seek bar current. onDestroyView undoes each registration so no
 * callback reaches views that are gone. The seek bar works in whole percent of the duration, both
 * when it is updated and when the user drags it.
 */
package com.fm.fragment.podcast

import android.app.Activity
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.anim.switcher.SwitchAnimator
import com.bumptech.glide.Glide
import com.daltedex.business.func.hades.BBaseMaterialViewCompat
import com.fm.act.SupportFragmentActivity
import com.fm.ad.PlayPageGGMgr
import com.fm.bean.StationBean
import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.bean.podcast.EpisodeDetailBean
import com.fm.db.ObjectBoxManager
import com.fm.event.OnPodcastPlayerStateChangedEvent
import com.fm.event.OnPodcastRequestStreamUrlEvent
import com.fm.event.OnPodcastSetMediaDataEvent
import com.fm.event.PodcastPlayerListener
import com.fm.fragment.BaseSupportFragment
import com.fm.intent.IntentHelper
import com.fm.manager.HeadRequestListener
import com.fm.manager.RequestDelegate
import com.fm.net.RequestResultBean
import com.fm.net.RequestStateEnum
import com.fm.net.podcast.EpisodeDetailRequester
import com.fm.player.PlayerManager
import com.fm.player.PlayerProgressManager
import com.fm.player.PlaySource
import com.fm.util.DensityUtil
import com.fm.util.TimeUtil
import com.fm.view.TextDrawable
import com.fm.view.TextThumbSeekBar
import com.fm.widget.ItemPodcastWidget
import com.fm.widget.LoadingPlayWidget
import com.fm.widget.ReportDialog
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date
import java.util.HashMap
import kotlin.math.abs

/**
 * The three PodcastPlayerListener overrides are also EventBus subscribers on the main thread, so
 * they only fire while this fragment is registered.
 */
class PodcastPlayFragment : BaseSupportFragment(), PodcastPlayerListener {
    private var itemPodcastWidget: ItemPodcastWidget? = null
    private var ivLogPlaying: ImageView? = null
    private var tvName: TextView? = null
    private var frameLayout: FrameLayout? = null

    private var tvUpdateTime: TextView? = null
    private var moreDescription: TextView? = null
    private var playDescriptionDetail:TextView?=null
    private var seekBar: TextThumbSeekBar? = null
    private var drawableSeekBarThumb: TextDrawable? = null
    private var drawableSeekBarThumbBG: Drawable? = null
    /**
     * Holds the episode on screen and is set only through setCurrentEpisode. The feedback click,
     * the play toggle and the detail request read it, and onSaveInstanceState saves it.
     */
    private var episodeBean: BasePodcastEpisodeBean? = null

    private var playWidget: LoadingPlayWidget? = null
    /**
     * Converts position to a whole percent of the duration, e.g. 30000 of 120000 ms gives 25. A
     * zero or negative duration gives 0 so nothing divides by zero. The elapsed/total text goes
     * into the thumb drawable, and the bar is refreshed to redraw it.
     */
    private val onUpdateProgressListener = object : PlayerProgressManager.IOnUpdateProgressListener {
        override fun onUpdateProgress(currentProgress: Long, duration: Long) {

            val percent = when {
                duration <= 0 -> 0
                else -> (currentProgress.toDouble() / duration * 100).toInt()
            }

            seekBar?.progress = percent
            val progress = "%s / %s".format(TimeUtil.millisecondToMinuteAndSecond(currentProgress), TimeUtil.millisecondToMinuteAndSecond(duration))
            drawableSeekBarThumb?.setText(progress)
            seekBar?.refresh()
            Logger.d(LOG_TAG, "onUpdateProgress $progress")
        }
    }
    private var ivShare: ImageView? = null
    private var ivFeedback: ImageView? = null
    /**
     * The order matters: initDataToView writes to views that initViews binds, and initData reads
     * the episodeBean that initDataToView sets.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fg_podcast_play, container, false)
        moreDescription = root.findViewById(R.id.more_description)
        playDescriptionDetail=root.findViewById(R.id.play_description_detail)
        tvUpdateTime=root.findViewById(R.id.tv_update_time)
        EventBus.getDefault().register(this)
        initViews(root)
        initDataToView(savedInstanceState)
        initAction()
        initData()

        return root
    }

    /**
     * Lets initDataToView fall back to the saved episode when PlayerManager has no current episode
     * after re-creation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_EPISODE_BEAN, episodeBean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onSetEpisodeBean(e: OnPodcastSetMediaDataEvent) {
        setCurrentEpisode(e.episodeBean)
        // The description, its link and the podcast row follow the episode now set; a detail
        // request still running for the previous episode is dropped.
        detailRequestDelegate?.destroy()
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPodcastRequestStreamUrlEvent(e: OnPodcastRequestStreamUrlEvent) {
        // Shows the spinner while a stream URL is requested; the next player state event replaces
        // it.
        showLoadingState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPodcastPlayerStateChangedEvent(e: OnPodcastPlayerStateChangedEvent) {
        updateShowState(e.playWhenReady, e.playbackState)
        // Asks for a progress callback right away so the seek bar matches the new player state.
        PlayerProgressManager.postToUpdate()
    }

    /**
     * Mirrors the setup in onCreateView. The pending detail request is destroyed and dropped, and
     * the progress listener is removed so callbacks no longer touch this fragment's views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        detailRequestDelegate?.destroy()
        detailRequestDelegate = null
        PlayerProgressManager.removeOnUpdateProgressListener(onUpdateProgressListener)
        itemPodcastWidget = null
    }

    private fun initViews(root: View) {
        root.findViewById<ImageView>(R.id.iv_back_play_fg).setOnClickListener {
            popToRoot()
        }
        adView = root.findViewById(R.id.adView)
        ivLogPlaying = root.findViewById(R.id.iv_log_podcast_playing)
        val ivPlay = root.findViewById(R.id.iv_play) as ImageView
        playWidget = LoadingPlayWidget(ivPlay, R.mipmap.ic_playing_episode, R.mipmap.ic_pause_episode)
        tvName = root.findViewById(R.id.tv_name_playing)
        frameLayout = root.findViewById(R.id.fl_logo)
        seekBar = root.findViewById(R.id.seek_bar_player)

        ivShare = root.findViewById(R.id.iv_title_share_play)
        ivFeedback = root.findViewById(R.id.iv_title_feedback_play)

        // The share text wraps whatever name tvName shows, so it is empty when no episode is set;
        // the share event is recorded first.
        ivShare?.setOnClickListener {
            val map = HashMap<String, String>()
            map["RECORD"] = "EPISODE"
            UsageRecorder.recordEvent("/APP/PODCAST/SHARE", map)

            val resource = resources
            val name = tvName?.text.toString()
            val text = resource.getString(R.string.channel_share_text1) + name + resource.getString(R.string.channel_share_text2)
            IntentHelper.startShareSheet(root.context, resource.getString(R.string.share), text)
        }

        ivFeedback?.setOnClickListener {
            // Feedback needs an episode; its episode_id is narrowed to Int for the report dialog.
            if (episodeBean != null) {
                val reportDialog = ReportDialog()
                reportDialog.show(mainActivity as Activity, root, R.layout.fragment_report_dialog, 0, 0, Gravity.CENTER, episodeBean!!.episode_id.toInt(), false)
            }
        }

        val margin = DensityUtil.dp2px(2f)
        val margin6 = DensityUtil.dp2px(6f)
        val textSize = DensityUtil.dp2pxFloat(11f)
        // Placeholder thumb text until the first progress update; it is drawn at 11dp with 6dp
        // horizontal and 2dp vertical padding.
        val desText = "0:0 / 0:0"
        drawableSeekBarThumb = TextDrawable(resources, desText, textSize)
        drawableSeekBarThumb!!.setPadding(margin6, margin, margin6, margin)

        val sidePadding = DensityUtil.dp2px(25f)

        seekBar?.run {
            setPadding(sidePadding, paddingTop, sidePadding, paddingBottom)

            drawableSeekBarThumbBG = seekBar?.context?.let { ContextCompat.getDrawable(it, R.drawable.thumb_seek_bar_palyer) }

            // The background is layered first and the time text second, so the text draws on top
            // of the thumb shape.
            val drawable = arrayOf(drawableSeekBarThumbBG, drawableSeekBarThumb)
            val thumb = LayerDrawable(drawable)

            setThumb(thumb)
            this.setThumbOffset(0)
            // Shows the player's current position at once rather than waiting for the first
            // callback.
            onUpdateProgressListener.onUpdateProgress(PlayerProgressManager.getCurrentPlayPosition(), PlayerProgressManager.getDuration())
        }

        PlayerProgressManager.addOnUpdateProgressListener(onUpdateProgressListener)

        val rootItemPodcast = root.findViewById<View>(R.id.root_item_podcast)
        itemPodcastWidget = ItemPodcastWidget(rootItemPodcast, this)
        // Tapping the podcast row opens its channel page with the podcast id and the source tag
        // EPISODES_PLAY.
        itemPodcastWidget?.onItemClickListener = {
            IntentHelper.startPodcastChannelInfoFragment(mainActivity as SupportFragmentActivity, it?.podcast_id, "EPISODES_PLAY")
        }
    }

    private fun initDataToView(savedInstanceState: Bundle?) {
        // The player's current episode wins. Because apply is bound to the parenthesised
        // saved-state lookup, the log line runs only when that fallback is used.
        val episode = PlayerManager.currentEpisode ?: (savedInstanceState?.getParcelable<BasePodcastEpisodeBean>(KEY_EPISODE_BEAN)).apply {
            Logger.d(LOG_TAG, "initDataToView savedInstanceState.get ${this}")
        }
        setCurrentEpisode(episode)
        // Sets the button from the player's current state, since no state event may arrive soon.
        updateShowState(PlayerManager.isPlayWhenReady(), PlayerManager.getPlaybackState())
    }

    private fun initAction() {
        // When the widget reports PAUSED and an episode is set that differs from the last stored
        // one, it is saved as a recent play with the current time. The toggle below runs in every
        // state.
        playWidget?.setOnStateChangeListener { state: LoadingPlayWidget.WidgetState ->
            if (state == LoadingPlayWidget.WidgetState.PAUSED && (episodeBean != null && episodeBean != ObjectBoxManager.findLastPlayEpisodeStation())) {
                episodeBean?.let {
                    ObjectBoxManager.putRecentPlayEpisodeStation(StationBean.toRecentPlayEpisodeEntity(it, Date()))
                }
                Logger.i("dev", "${LOG_TAG} currentEpisodeBean =$episodeBean")
            }

            UsageRecorder.recordEventWithValue("/APP/PLAY_PLAY_BTN", state.name)
            // Playback is toggled whatever state the widget reported, tagged as a user action from
            // this page.
            PlayerManager.togglePlay("BY_USER", PlaySource.PLAYFG)
        }
        seekBar?.setOnSeekBarChangeListener(SeekChangeListener())
    }

    override fun isEnterAnimationEnabled(): Boolean {
        return false
    }

    /**
     * A null episode clears the name and shows the default logo. Otherwise Glide shows a loading
     * GIF as a thumbnail until the episode logo arrives, without a fade.
     */
    private fun setCurrentEpisode(episode: BasePodcastEpisodeBean?) {
        episodeBean = episode
        if (episode == null) {
            tvName?.text = ""
            ivLogPlaying?.setImageResource(R.mipmap.logo_default_fm)
        } else {
            val text = episode.getDisplayName()
            tvName?.text = text
            Glide.with(this)
                .load(episode.getLogoUrl())
                    .dontAnimate()
                .thumbnail(Glide.with(this).load(R.mipmap.gif_loading_play_fg_log))
                .into(ivLogPlaying)

            tvUpdateTime?.text=episode?.displayOfUpdateDateAndDuration
        }
    }

    /**
     * These three helpers only forward to playWidget and do nothing before initViews has created
     * it.
     */
    private fun showLoadingState() {
        playWidget?.showLoading()
    }

    private fun showPauseState() {
        playWidget?.showPaused()
    }

    private fun showPlayingState() {
        playWidget?.showPlaying()
    }


    private var adView: BBaseMaterialViewCompat? = null

    /**
     * Each time the page becomes visible, ads restart and a new SwitchAnimator is built over the
     * logo container; it replaces any earlier switchListener.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        PlayPageGGMgr.startGG(adView)
        val anim = SwitchAnimator.Builder(mainActivity)
            .setContainerView(frameLayout)
            .setLogoView(ivLogPlaying)
            .setAdView(adView)
            .build()
        // The ad manager triggers the switch between the logo and the ad
        PlayPageGGMgr.switchListener = {
            anim.start()
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        Logger.d("vz-PlayPageGGMgr", "onSupportInvisible")
        // Ads are paused while the page is hidden and restart in onSupportVisible.
        PlayPageGGMgr.pauseGG()
    }

    companion object {
        const val KEY_EPISODE_BEAN = "EPISODE_BEAN"
        const val LOG_TAG = "vz-PodcastPlayFragment"
    }

    /**
     * Replaced on every initData call; destroyed on episode change and in onDestroyView.
     */
    private var detailRequestDelegate: RequestDelegate<RequestResultBean<EpisodeDetailBean?>>? = null
    /**
     * Each call builds a new delegate. onDoHeadRequest reads episodeBean when the request runs,
     * and without one it returns a FAILED result without calling the requester. Only results
     * passing isSuccessfull reach onHeadRequestSuccess, and those with null data bind nothing.
     */
    private fun initData() {
        detailRequestDelegate = RequestDelegate<RequestResultBean<EpisodeDetailBean?>>()
        detailRequestDelegate?.setHeadRequestListener(object : HeadRequestListener<RequestResultBean<EpisodeDetailBean?>>{
            override fun onHeadRequestBegin() {
            }

            override fun onHeadRequestResult(result: RequestResultBean<EpisodeDetailBean?>): Boolean {
                return result.isSuccessfull()
            }

            override fun onHeadRequestSuccess(result: RequestResultBean<EpisodeDetailBean?>) {
                Logger.d(LOG_TAG, "onHeadRequestSuccess $result")
                result.data?.run {
                    bindEpisodeDetail(this)
                }
            }

            override fun onDoHeadRequest(): RequestResultBean<EpisodeDetailBean?> {
                if (episodeBean != null) {
                    val requester = EpisodeDetailRequester()
                    requester.idEpisode = episodeBean!!.episode_id
                    return requester.request()
                }
                return RequestResultBean(null, RequestStateEnum.FAILED)
            }

            override fun onHeadRequestFailed(result: RequestResultBean<EpisodeDetailBean?>) {
                Logger.d(LOG_TAG, "onHeadRequestFailed $result")
            }
        })
        // Starts the request; its success path ends in bindEpisodeDetail.
        detailRequestDelegate?.tryHeadRequest()
    }

    private fun bindEpisodeDetail(episodeDetailBean: EpisodeDetailBean) {
        playDescriptionDetail?.text = episodeDetailBean.description
        // Hidden first so a link left from an earlier description does not stay visible while the
        // new text is measured.
        moreDescription?.visibility = View.GONE
        // The text layout exists only after a layout pass, so the ellipsis check is posted. A
        // non-zero ellipsis count on the last line means the description was cut, and the "more"
        // link is shown; otherwise it stays hidden.
        playDescriptionDetail?.post {
            // Without a layout yet, or with no lines, the link stays hidden.
            val layout = playDescriptionDetail?.layout
            if (layout != null) {
                val lines = layout.lineCount
                if (lines > 0) {
                    val ellipsisCount = layout.getEllipsisCount(lines - 1)
                    if (ellipsisCount > 0) {
                        moreDescription?.visibility = View.VISIBLE
                        moreDescription?.setOnClickListener {
                            // The link opens the full description and records the episode id.
                            IntentHelper.startChannelDescriptionFragment(this, episodeDetailBean.description)
                            episodeBean?.run {
                                UsageRecorder.recordEventWithValue("PodcastChannelInfoFragment", this.episode_id.toString())
                            }
                        }
                    }
                }
            } else {
                moreDescription?.visibility = View.GONE
            }
        }
        // The podcast row is filled from the same detail response, independent of the ellipsis
        // check.
        itemPodcastWidget?.setPodcastBean(episodeDetailBean.podcast)
    }

    private fun updateShowState(playWhenReady: Boolean, playbackState: Int) {
        when {
            // Loading is checked before paused, and any other state shows the playing icon.
            PlayerManager.isLoading(playWhenReady, playbackState) == true -> showLoadingState()
            PlayerManager.isPaused(playWhenReady, playbackState) == true -> showPauseState()
            else -> showPlayingState()
        }
        Logger.d(LOG_TAG, "updateShowState.begin $playWhenReady $playbackState ${seekBar?.isEnabled}")
    }

    /**
     * Acts only on user drags and maps the percent back to time: with a duration of 200000 ms,
     * progress 40 seeks to 80000 ms. Every progress step during a drag records an event and seeks,
     * not only the final position.
     */
    class SeekChangeListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (!fromUser) {
                return
            }
            val totalDuration = PlayerManager.getDuration()
            // No known duration means there is nothing to seek in, so the drag is ignored.
            if (totalDuration <= 0) {
                return
            }
            val seekDuration = (totalDuration * (progress.toFloat() / 100))
            // A positive or zero difference from the current position is recorded as forward, a
            // negative one as back, with the absolute milliseconds as the time.
            val diff = seekDuration - PlayerProgressManager.getCurrentPlayPosition()

            val map = HashMap<String, String>()
            if (diff >= 0) {
                map["option"] = "forward"
            } else {
                map["option"] = "back"
            }
            map["time"] = abs(diff).toString()
            UsageRecorder.recordEvent("/APP/PODCAST/EPISODE/TIME_ADJUST", map)

            PlayerManager.seekTo(seekDuration.toLong())
            // Requests a progress callback so the thumb text shows the new position without
            // waiting.
            PlayerProgressManager.postToUpdate()
        }

        /**
         * Touch start and stop need no handling because all seeking happens in onProgressChanged.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }

    }
}
