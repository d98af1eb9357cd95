/*
 * Lists the user's favorite stations, or shows an empty-state widget when there are none, and
 * gives each row a popup to share, report or delete it. loadFavorites reads the ordered favorites
 * from ObjectBoxManager and picks showFavoriteView or showEmptyView. It runs on every onStart and
 * on each CollectDbChangeSignal. The fragment is registered on the default EventBus only between
 * onStart and onStop, so database signals and player events reach it only in that window. Player
 * events set the adapter's playing marker, and onDestroyView releases the views and reports the
 * scroll count.
 */
package com.fm.fragment

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.fm.PV
import com.fm.config.AdSpaces
import com.fm.act.SupportFragmentActivity
import com.fm.adapter.SimpleStationRcvAdapter
import com.fm.adapter.listener.MyRcvScollListener
import com.fm.tips.TitleBarBuilder
import com.fm.bean.CollectDbChangeSignal
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.CollectStationEntity
import com.fm.event.FMPlayerListener
import com.fm.event.PausePlayListener
import com.fm.event.PreparedAndStartListener
import com.fm.event.OnFMPlayerStateChangedEvent
import com.fm.event.OnPausePlayEvent
import com.fm.event.RequestStreamUrlEvent
import com.fm.event.SetStationEvent
import com.fm.event.StartPlayEvent
import com.fm.intent.IntentHelper
import com.fm.player.PlaySource
import com.fm.player.PlayerManager
import com.fm.util.DensityUtil
import com.fm.util.reportNotWork
import com.fm.widget.ConfirmDialog
import com.fm.widget.EmptyToRecommendWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FavoriteFg : BaseSupportFragment(), FMPlayerListener, PausePlayListener, PreparedAndStartListener {

    companion object {
        fun newInstance() = FavoriteFg()
    }

    private var rootView: View? = null
    private var rcvFavorite: RecyclerView? = null
    private var rcvAdapter: SimpleStationRcvAdapter<CollectStationEntity>? = null
    private var emptyWidget: EmptyToRecommendWidget? = null

    private val TAG = "xm-FavoriteFg"
    /**
     * Lives as long as the fragment instance, not the view, so its count can build up across
     * empty-state views until it is read in onDestroyView.
     */
    private val scrollListener = MyRcvScollListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fg_favorite, container, false)
        initViews()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The list is loaded before registering, so the first render does not depend on a signal.
        // Later database changes arrive through onEvent until onStop.
        loadFavorites()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(signal: CollectDbChangeSignal) {
        Logger.log(TAG, "Event Bus")
        loadFavorites()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * emptyWidget and rootView are cleared so a recreated view builds a fresh widget from its own
     * ViewStub, and showEmptyView stops early while no view exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        emptyWidget?.release()
        rcvFavorite?.adapter = null
        emptyWidget = null
        rootView = null
        rcvAdapter?.onDestroy()

        UsageRecorder.recordEventWithValue("/APP/FAVORITE_RECOMMENED_STATIONS", scrollListener.getScrollCount().toString())
    }

    private fun initViews() {
        rcvFavorite = rootView!!.findViewById(R.id.rcv_favorite)
        TitleBarBuilder(rootView, this).setTitle(R.string.favourite).withBack().build()
    }

    /**
     * Each non-empty load builds a new adapter in showFavoriteView instead of updating the current
     * one.
     */
    private fun loadFavorites() {
        val collectionList: List<CollectStationEntity> = ObjectBoxManager.findCollectStationsOrdered()
        if (collectionList.isEmpty()) {
            showEmptyView()
        } else {
            showFavoriteView(collectionList)
            // Sends the list size as text; three favorites send "3".
            UsageRecorder.recordEventOncePerDay("/APP/FAVORITE_NUM", collectionList.size.toString())
        }
    }

    private fun showFavoriteView(sis: List<CollectStationEntity>) {
        emptyWidget?.hide()
        rcvFavorite?.visibility = View.VISIBLE

        rcvFavorite?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Uses context!!, so this must only run while the fragment is attached.
        rcvAdapter = SimpleStationRcvAdapter<CollectStationEntity>(context!!, AdSpaces.stationList.spaceId(), PlaySource.FAVORITE_LIST)
        rcvFavorite?.adapter = rcvAdapter
        rcvAdapter?.apply {
            stationList = sis.toMutableList()
            val cs = PlayerManager.getCurrentStation()
            // Marks the current station only when the player reports it is playing. Later changes
            // come through the player event handlers below.
            if (cs != null && PlayerManager.isPlaying()) {
                showPlayingStation(cs, true)
            }
            onMoreListener = object : SimpleStationRcvAdapter.OnMoreClickListener {
                override fun onMoreVertClick(view: View, position: Int) {
                    showPopupWindow(view, position)
                    UsageRecorder.recordEventSimple("/APP/FAVORITE_OPTION")
                }
            }
        }
    }

    private fun showEmptyView() {
        rootView ?: return

        rcvFavorite?.visibility = View.GONE
        // The widget is inflated from the ViewStub only once per view. Later empty loads reuse it
        // and only rebind it and set its image, texts and scroll listener again.
        if (emptyWidget == null) {
            val emptyWidgetVs = rootView!!.findViewById<ViewStub>(R.id.vs_empty_widget)
            emptyWidget = EmptyToRecommendWidget(emptyWidgetVs, mainActivity as SupportFragmentActivity, "FavoriteFg")
        }
        emptyWidget?.bindFragment(this)
        emptyWidget?.setImage(R.mipmap.favorite_empty)
        emptyWidget?.setHint(R.string.favorite_empty_hint)
        emptyWidget?.setSubHint(R.string.favorite_empty_subhint)
        emptyWidget?.addOnScrollListener(scrollListener)
    }

    private fun showPopupWindow(view: View, position: Int) {
        val contentView = layoutInflater.inflate(R.layout.popup_favorite, null)
        // With no adapter there is no list to act on, so no popup is shown.
        val curAdapter = rcvAdapter ?: return
        val popup = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setOutsideTouchable(true)
        popup.isFocusable = true
        // Gives the popup a semi-transparent black background.
        popup.setBackgroundDrawable(ColorDrawable(0x66000000))
        // Elevation is only set on Lollipop and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.elevation = 30.0f
        }

        contentView.findViewById<FrameLayout>(R.id.item_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // position was fixed when the popup opened, and the station is looked up in the
                // adapter's list at click time.
                val station = curAdapter.stationList[position]
                IntentHelper.startStationShareSheet(activity, station.name, station.idRadio)

                popup.dismiss()
                UsageRecorder.recordEvent("/APP/FAVORITE_OPTION_SHARE", PV.toMap(station))
                val shareParam = hashMapOf("SOURCE" to "FAVOURITE", "STATION_ID" to station.idRadio.toString())
                UsageRecorder.recordEvent("/APP/STATION_SHARE", shareParam)
            }
        })

        contentView.findViewById<FrameLayout>(R.id.ll_report).setOnClickListener {
            val station = curAdapter.stationList[position]
            val param = hashMapOf("SOURCE" to "FAVOURITE", "STATION_ID" to station.idRadio.toString())
            UsageRecorder.recordEvent("/APP/STATION_REPORT", param)

            reportNotWork(station.idRadio)

            popup.dismiss()
        }

        // Deleting asks for confirmation first. The popup stays open until the dialog is
        // confirmed.
        contentView.findViewById<FrameLayout>(R.id.item_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val activity = activity ?: return
                ConfirmDialog(activity).buildDialog(object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Removes the entry by eId and then reloads, which either rebuilds the
                        // list or switches to the empty view.
                        val stationId = curAdapter.stationList[position].eId
                        ObjectBoxManager.removeCollectStation(stationId, "FAVOURITE")
                        loadFavorites()
                        popup.dismiss()
                        UsageRecorder.recordEventWithValue("/APP/FAVORITE_OPTION_DELETE", "1")
                    }
                }).show()
            }
        })

        val defaultYOff = -DensityUtil.dp2px(5f)
        // The cast relies on the LinearLayoutManager set in showFavoriteView.
        val lastVisiblePos = (rcvFavorite?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // Items near the bottom of the visible list open the popup further up
        val yOff = if (position + 2 >= lastVisiblePos) -DensityUtil.dp2px(60f) else defaultYOff
        // Moves the popup 125dp left of the anchor's left edge so it opens toward the row's
        // content.
        popup.showAsDropDown(view, -DensityUtil.dp2px(125f), yOff)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onFMPlayerStateChangedEvent(e: OnFMPlayerStateChangedEvent) {
        // Only playing states set the marker here. Pauses are cleared in onPausePlay.
        if (e.isPlaying) {
            rcvAdapter?.showPlayingStation(e.station, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPausePlay(e: OnPausePlayEvent) {
        // Clears the marker for the paused station.
        rcvAdapter?.showPlayingStation(e.station, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPreparedAndStart(e: StartPlayEvent) {
        rcvAdapter?.showPlayingStation(e.station, true)
    }

    /**
     * Does nothing in this fragment. It exists to satisfy the listener interface.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onRequestStreamUrl(e: RequestStreamUrlEvent) {
    }

    /**
     * Also does nothing here, since setting a station does not change the favorites list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onSetStation(e: SetStationEvent) {
    }
}
