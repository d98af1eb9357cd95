/*
 * Keeps one app notification in step with the player, showing the current station or episode with
 * play and close buttons, its name, a logo and a tap action. Player and stream events become a
 * LOADING, PLAYING or PAUSED state, and the public show records the last item and state asked for,
 * then queues a rebuild on an IO thread. The synchronized four-argument show builds and posts the
 * notification only while that record still matches. It may start a logo download that later calls
 * back into it with the bitmap. init must run first to register on the event bus and post the
 * starting state, and destroy ends it by unregistering and cancelling.
 */
package com.fm.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.daltedex.business.bbase
import com.fm.bean.RandomTopicBean
import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.db.entity.BaseStation
import com.fm.event.FMPlayerListener
import com.fm.event.ChangePlayerListener
import com.fm.event.OnChangePlayerEvent
import com.fm.event.OnFMPlayerStateChangedEvent
import com.fm.event.OnPodcastPlayerStateChangedEvent
import com.fm.event.OnPodcastRequestStreamUrlEvent
import com.fm.event.OnPodcastSetMediaDataEvent
import com.fm.event.RequestStreamUrlEvent
import com.fm.event.SetStationEvent
import com.fm.event.PodcastPlayerListener
import com.fm.player.BaseMediaData
import com.fm.player.PlayerManager
import com.fm.player.PlayerService
import com.fm.receiver.NotificationReceiver
import com.fm.thread.runIOThread
import com.fm.util.DensityUtil
import com.fm.util.MyAssert
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.Logger
import java.util.concurrent.ExecutionException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationBar : FMPlayerListener, PodcastPlayerListener, ChangePlayerListener {

    /**
     * ID_NOTIFICATION_BAR is the single id used by both notify and cancel, so each post replaces
     * the previous notification rather than adding another.
     */
    companion object {
        const val TG = "NotificationBar"
        const val ID_CHANNEL_BAR = "FM"  //通知栏通道id
        const val ID_NOTIFICATION_BAR = 1000    //通知栏id
    }

    /**
     * NULL is used when there is no item; a rebuild with null data posts nothing, so an earlier
     * notification stays as it was.
     */
    enum class State {
        LOADING,
        PLAYING,
        PAUSED,
        NULL
    }

    /**
     * The item and state most recently asked for. They are written by the public show and compared
     * with equals by every background rebuild and logo task, which drop their work once these move
     * on.
     */
    private var currentData: BaseMediaData? = null
    private var isHided = false
    private var currentState: State? = null

    /**
     * The starting state comes from PlayerManager, checked in the order playing, loading, then
     * paused. The change-player call afterwards reaches show with the same item and an equal
     * state, which the equality check in show normally skips.
     */
    fun init() {
        EventBus.getDefault().register(this)

        val data = PlayerManager.getCurrentMedia()
        if (data != null) {
            if (PlayerManager.isPlaying()) {
                show(data, State.PLAYING)
            } else if (PlayerManager.isLoading()) {
                show(data, State.LOADING)
            } else {
                show(data, State.PAUSED)
            }

            val player = PlayerManager.getPlayer()
            if (player != null) {
                onChangePlayerEvent(OnChangePlayerEvent(data, player))
            }

        } else {
            show(null, State.NULL)
        }
    }

    fun destroy(context: Context) {
        // Unregister first so that no later player event posts the notification again after it is
        // cancelled; a logo still downloading finds currentData changed and posts nothing.
        EventBus.getDefault().unregister(this)
        currentData = null

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(ID_NOTIFICATION_BAR)
    }

    private fun showLoadingState(data: BaseMediaData?) {
        show(data, State.LOADING)
    }

    private fun showPlayingState(data: BaseMediaData?) {
        show(data, State.PLAYING)
    }

    private fun showPauseState(data: BaseMediaData?) {
        show(data, State.PAUSED)
    }

    /**
     * Whatever PlayerManager counts as loading wins over playing, because loading is tested first;
     * only states that are neither fall through to paused.
     */
    private fun updateShowState(data: BaseMediaData?, playWhenReady: Boolean, playbackState: Int) {
        Logger.d("BasePlayBarWidget", "updateShowState.begin " + playWhenReady + " " + playbackState)
        if (PlayerManager.isLoading(playWhenReady, playbackState)) {
            showLoadingState(data)
        } else if (PlayerManager.isPlaying(playWhenReady, playbackState)) {
            showPlayingState(data)
        } else {
            // While isHided is set, a paused state posts nothing. A successful post clears it
            // again.
            if (isHided) {
                return
            }
            showPauseState(data)

        }
    }


    /**
     * A stream URL request shows LOADING straight away, before any player state event for that
     * item arrives.
     */
    override fun onRequestStreamUrl(e: RequestStreamUrlEvent) {
        showLoadingState(e.station)
    }

    override fun onPodcastRequestStreamUrlEvent(e: OnPodcastRequestStreamUrlEvent) {
        showLoadingState(e.episodeBean)
    }

    /**
     * Background delivery keeps these events off the main thread. The rebuild itself is still
     * queued by the public show.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun onFMPlayerStateChangedEvent(e: OnFMPlayerStateChangedEvent) {
        updateShowState(e.station, e.playWhenReady, e.playbackState)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun onPodcastPlayerStateChangedEvent(e: OnPodcastPlayerStateChangedEvent) {
        updateShowState(e.episodeBean, e.playWhenReady, e.playbackState)
    }

    fun show(data: BaseMediaData?, state: State) {
        Logger.d(TG, "showA")
        // Kotlin == uses equals(), so an equal item in the same state skips a rebuild and re-post
        // of the notification. Only a change of item or state gets through, and it is recorded
        // before its rebuild is queued, so the next call compares with it.
        if (currentData == data && currentState == state) {
            Logger.d(TG, "showA 通知栏状态相同，无需更新")
            return
        }
        currentData = data
        currentState = state
        // The rebuild asks for a logo fetch (loadLogo = true). A callback from that fetch passes
        // false, so it never starts another fetch.
        runIOThread {
            show(data, state, true)
        }
    }

    /**
     * Synchronized because rebuilds come from several background tasks at once, including the logo
     * loader calling back in. A call whose item or state is no longer the last one asked for posts
     * nothing, so a late rebuild cannot cover a newer state.
     */
    @Synchronized
    fun show(
        data: BaseMediaData?,
        state: State,
        loadLogo: Boolean,
        bmpLogo: Bitmap? = null
    ) {
        MyAssert.assertSubThread()
        if (currentData != data || currentState != state) return
        val context = bbase.app()
        // Both the small and large views get the same play and close intents, so the buttons act
        // alike whichever view the system shows.
        val builder = NotificationChannelHelper.createBuilder(context, ID_CHANNEL_BAR)
        val rv = RemoteViews(context.packageName, R.layout.notification_bar)
        val bigRv = RemoteViews(context.packageName, R.layout.notification_bar_large)
        val playIntent = NotificationReceiver.getPlayPendingIntent(context)
        val closeIntent = NotificationReceiver.getClosePendingIntent(context)
        rv.setOnClickPendingIntent(R.id.iv_play_notifi, playIntent)
        rv.setOnClickPendingIntent(R.id.iv_close_notifi, closeIntent)

        bigRv.setOnClickPendingIntent(R.id.iv_play_notifi, playIntent)
        bigRv.setOnClickPendingIntent(R.id.iv_close_notifi, closeIntent)

        if (data != null) {
            // A bitmap is passed only by the logo loader's callback below. That call draws the
            // logo and starts no new download.
            if (bmpLogo != null) {
                rv.setImageViewBitmap(R.id.iv_logo_notifi, bmpLogo)
                bigRv.setImageViewBitmap(R.id.iv_logo_notifi, bmpLogo)
                Logger.d(TG, "show1 bmpLogo = $bmpLogo")
            } else {
                // Without a bitmap, the notification is posted at once without a logo, and a fetch
                // may re-post it later. Example: show(A, PLAYING) posts, then the fetch returns
                // while currentData is still A and calls show(A, PLAYING, false, bmp), which posts
                // again with the logo. If the state has become PAUSED by then, the guard above
                // drops that call, because the PAUSED rebuild started its own fetch.
                if (loadLogo && !TextUtils.isEmpty(data.getLogoUrl())) {
                    runIOThread {
                        // If the item changed before this task ran, the download is skipped
                        // entirely.
                        if (currentData != data) {
                            return@runIOThread
                        }
                        // The logo is requested as a 40 dp square, converted to pixels for the
                        // Glide target size.
                        val dimensions = DensityUtil.dp2px(40f)
                        val future = Glide.with(context).load(data.getLogoUrl()).asBitmap()
                            .into(dimensions, dimensions)
                        var bmp: Bitmap? = null
                        try {
                            // get blocks this background task until Glide finishes. On
                            // interruption or a load failure bmp stays null, nothing is re-posted,
                            // and the notification keeps no logo.
                            bmp = future.get()
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                        }
                        Logger.d(TG, "show bmp = $bmp")
                        if (bmp != null && currentData == data) {
                            // currentData equals data here by the check just above, so the guard
                            // at the top of the synchronized show then depends only on the state.
                            show(currentData, state, false, bmp)
                        }
                    }

                }
            }

            rv.setTextViewText(R.id.tv_name_notifi, data.getDisplayName())
            rv.setViewVisibility(R.id.iv_play_notifi, View.VISIBLE)

            bigRv.setTextViewText(R.id.tv_name_notifi, data.getDisplayName())
            bigRv.setViewVisibility(R.id.iv_play_notifi, View.VISIBLE)

            // The tap action depends on the item's type: random topic and station use idRadio, and
            // an episode uses episode_id. For any other type intent stays null and is passed on as
            // is.
            var intent: PendingIntent? = null
            if (data is RandomTopicBean.RandomBean) {
                intent =
                    PlayerService.getIntent(context, data.idRadio.toString(), "TYPE_RANDOM_FM")
            } else if (data is BaseStation) {
                intent =
                    PlayerService.getIntent(context, data.idRadio.toString(), "TYPE_FM")
            } else if (data is BasePodcastEpisodeBean) {
                intent = PlayerService.getIntent(
                    context,
                    data.episode_id.toString(),
                    "TYPE_PODCAST"
                )
            }

            // LOADING shows the same icons as PLAYING. The else branch covers NULL and leaves the
            // layout's own icon.
            when (state) {
                NotificationBar.State.PLAYING -> {
                    rv.setImageViewResource(
                        R.id.iv_play_notifi,
                        R.mipmap.ic_playing_notification_small
                    )
                    bigRv.setImageViewResource(
                        R.id.iv_play_notifi,
                        R.mipmap.ic_playing_notification
                    )

                }
                NotificationBar.State.PAUSED -> {
                    rv.setImageViewResource(
                        R.id.iv_play_notifi,
                        R.mipmap.ic_pause_notification_small
                    )
                    bigRv.setImageViewResource(
                        R.id.iv_play_notifi,
                        R.mipmap.ic_pause_notification
                    )
                }
                NotificationBar.State.LOADING -> {
                    rv.setImageViewResource(
                        R.id.iv_play_notifi,
                        R.mipmap.ic_playing_notification_small
                    )
                    bigRv.setImageViewResource(
                        R.id.iv_play_notifi,
                        R.mipmap.ic_playing_notification
                    )
                }
                else -> {}
            }
            rv.setOnClickPendingIntent(R.id.notification_bar, intent)
            bigRv.setOnClickPendingIntent(R.id.notification_bar, intent)
            builder.setContentIntent(intent)//点击事件
            builder.setContent(rv)
                .setSmallIcon(R.mipmap.ic_notification)//设置通知小ICON
                .setContentTitle(context.getString(daltedex.bbase.daemon.R.string.app_name))
                .setContentText(data.getDisplayName())
            // The custom large view is set only on API 16 and above; older systems get only the
            // small view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setCustomBigContentView(bigRv)
            }
            // all defaults except sound and vibration
            builder.setDefaults(-4)
            builder.setAutoCancel(false)
            // While playing or loading the notification is ongoing and cannot be swiped away; once
            // paused the user can dismiss it.
            builder.setOngoing(state != State.PAUSED)
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Posting under ID_NOTIFICATION_BAR replaces whatever notification this class posted
            // before.
            notificationManager.notify(ID_NOTIFICATION_BAR, builder.build())
            isHided = false
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onChangePlayerEvent(e: OnChangePlayerEvent) {
        // The event arrives on the main thread, so the player state is read and show is called
        // from an IO task. The state used is the player's state when that task runs, not when the
        // event was posted.
        runIOThread {
            if (PlayerManager.isPlaying()) {
                show(e.data, State.PLAYING)
            } else if (PlayerManager.isLoading()) {
                show(e.data, State.LOADING)
            } else {
                show(e.data, State.PAUSED)
            }
        }
    }

    /**
     * No action: the notification follows stream-request and state-change events instead.
     */
    override fun onSetEpisodeBean(e: OnPodcastSetMediaDataEvent) {
    }

    override fun onSetStation(e: SetStationEvent) {
    }
}
