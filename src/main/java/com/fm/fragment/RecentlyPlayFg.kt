/*
 * Shows the stations stored as recently played, reading them from ObjectBoxManager again on every
 * resume and switching between an empty-state layout and a RecyclerView list. Each row's overflow
 * button opens a popup to favorite, share, report or delete that station. Deleting reloads the
 * list from the database. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroyView. While registered, player events mark which row is playing through the current
 * adapter, which stays null until the first non-empty load.
 */
package com.fm.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.fm.PV
import com.fm.config.AdSpaces
import com.fm.adapter.SimpleStationRcvAdapter
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.RecentPlayEntity
import com.fm.event.FMPlayerListener
import com.fm.event.OnFMPlayerStateChangedEvent
import com.fm.event.OnPausePlayEvent
import com.fm.event.PausePlayListener
import com.fm.event.PreparedAndStartListener
import com.fm.event.RequestStreamUrlEvent
import com.fm.event.SetStationEvent
import com.fm.event.StartPlayEvent
import com.fm.intent.IntentHelper
import com.fm.player.PlaySource
import com.fm.player.PlayerManager
import com.fm.util.SettingPre
import com.fm.util.DensityUtil
import com.fm.util.IconTinter
import com.fm.util.reportNotWork
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecentlyPlayFg : BaseSupportFragment(), FMPlayerListener, PausePlayListener, PreparedAndStartListener {

    private val TAG = "xm-RecentlyPlayFg"
    private var rootView: View? = null
    private var emptyLayout: LinearLayout? = null
    private var rcView: RecyclerView? = null
    /**
     * Replaced by a new adapter every time a non-empty list is shown, so event handlers always
     * reach the newest instance.
     */
    private var rcvAdapter: SimpleStationRcvAdapter<RecentPlayEntity>? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fg_recently_play, container, false)
        // Registration is tied to the view lifetime; handlers null-check rcvAdapter because events
        // can arrive before any list has been shown.
        EventBus.getDefault().register(this)
        initViews()
        return rootView
    }

    override fun onDestroyView() {
        // The adapter is detached from the RecyclerView before the references are cleared and the
        // adapter's own onDestroy runs.
        rcView?.adapter = null
        rootView = null
        rcView = null
        emptyLayout = null
        rcvAdapter?.onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up stations played or deleted while this screen was
        // hidden.
        loadRecentPlays()
    }

    private fun initViews(){
        emptyLayout = rootView?.findViewById(R.id.ll_recent_empty)
        rcView = rootView?.findViewById(R.id.rcv_recently_play)
    }

    private fun loadRecentPlays(){
        val dataList = ObjectBoxManager.findRecentPlayStations()
        if(dataList.isEmpty()){
            showEmptyView()
        }else{
            showRecentPlayView(dataList)
            // The once-per-day usage event sends the stored play count from SettingPre, not the
            // size of dataList.
            UsageRecorder.recordEventOncePerDay("/APP/RECENT_NUM", SettingPre.getStationPlayCnt().toString())
        }
    }

    private fun showEmptyView(){
        emptyLayout?.visibility = View.VISIBLE
        rcView?.visibility = View.GONE
        // The click listener is set each time the empty view is shown; it opens the main fragment
        // with "fm" only while mainActivity is non-null.
        rootView?.findViewById<TextView>(R.id.btn_recently_empty)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mainActivity?.let {
                    IntentHelper.startMainFragment(it, "fm")
                }
                UsageRecorder.recordEventSimple("/APP/CLICK_EMPTY_VIEW_ALL_STATIONS")
            }

        })
    }

    private fun showRecentPlayView(dataList: List<RecentPlayEntity>){
        emptyLayout?.visibility = View.GONE
        rcView?.visibility = View.VISIBLE
        // A fresh adapter is built on each call and given the whole list.
        rcvAdapter = SimpleStationRcvAdapter(context!!, AdSpaces.stationList.spaceId(), PlaySource.RECENT_PLAY_LIST)
        rcvAdapter?.let {
            it.stationList = dataList.toMutableList()
            var currentStation = PlayerManager.getCurrentStation()
            // Seeds the playing indicator from the player's current state, because the event
            // handlers only react to changes that happen after this point.
            if(currentStation != null && PlayerManager.isPlaying()){
                it.showPlayingStation(currentStation, true)
            }
            it.onMoreListener = object : SimpleStationRcvAdapter.OnMoreClickListener{
                override fun onMoreVertClick(v: View, position: Int) {
                    showPopupWindow(v, position)
                    UsageRecorder.recordEventSimple("/APP/RECENT_OPTION")
                }
            }
        }

        rcView?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = rcvAdapter
        }
    }

    private fun showPopupWindow(anchorView: View, position: Int){
        // Without a loaded adapter there is no station to act on, so no popup is shown.
        val rcAdapter = rcvAdapter ?: return
        val inflater = layoutInflater
        val contentView = inflater.inflate(R.layout.popup_recently_play, null)
        val pop = PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true)
        // Together with the focusable flag passed to the constructor, this makes a touch outside
        // the popup dismiss it.
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.setBackgroundDrawable(ColorDrawable(0x66000000))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pop.elevation = 30f
        }
        val iconFavorite : ImageView = contentView.findViewById(R.id.iv_favorite)
        // Favorite state is read once, when the popup opens; the click handler below toggles based
        // on this captured value.
        val isFavorite = ObjectBoxManager.isStationCollected(rcAdapter.stationList[position].eId)
        if(isFavorite){
            IconTinter.setTint(iconFavorite, activity?.resources?.getColor(R.color.primary_orange))
        }
        contentView.findViewById<FrameLayout>(R.id.item_favorite).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The station is looked up by the captured position at click time, in the adapter
                // that was current when the popup opened.
                var station = rcAdapter.stationList[position]
                if(isFavorite){
                    ObjectBoxManager.removeCollectStation(station.eId, "RECENTLY")
                    IconTinter.setTint(iconFavorite, activity?.resources?.getColor(R.color.lite_gray))
                }else{
                    ObjectBoxManager.collectStation(station, "RECENTLY", mainActivity!!)
                    IconTinter.setTint(iconFavorite, activity?.resources?.getColor(R.color.primary_orange))
                }
                pop.dismiss()
                UsageRecorder.recordEvent("/APP/RECENT_OPTION_FAVORITE", PV.toMap(station))
            }

        })
        contentView.findViewById<FrameLayout>(R.id.item_share).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var station = rcAdapter.stationList[position]
                // The share sheet gets the station's name and idRadio, and the same idRadio is
                // logged under STATION_ID.
                IntentHelper.startStationShareSheet(activity, station.name, station.idRadio)
                UsageRecorder.recordEvent("/APP/RECENT_OPTION_SHARE", PV.toMap(station))
                var shareData = HashMap<String, String>()
                shareData["SOURCE"] = "RECENTLY"
                shareData["STATION_ID"] = station.idRadio.toString()
                UsageRecorder.recordEvent("/APP/STATION_SHARE", shareData)
                pop.dismiss()
            }
        })
        contentView.findViewById<FrameLayout>(R.id.ll_report).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var station = rcAdapter.stationList[position]
                var infoData = HashMap<String, String>()
                infoData["SOURCE"] = "RECENTLY"
                infoData["STATION_ID"] = station.idRadio.toString()
                UsageRecorder.recordEvent("/APP/STATION_REPORT", infoData)
                // The report is logged first, then reportNotWork runs with the station's idRadio.
                reportNotWork(station.idRadio)
                pop.dismiss()
            }
        })
        contentView.findViewById<FrameLayout>(R.id.item_delete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Removes the row by eId, then reloads so that a new adapter, or the empty view if
                // nothing is left, replaces the list.
                ObjectBoxManager.removeRecentPlayStation(rcAdapter.stationList[position].eId)
                loadRecentPlays()
                pop.dismiss()
                UsageRecorder.recordEventSimple("/APP/RECENT_OPTION_DELETE")
            }
        })
        // Items near the bottom of the visible list open the popup further up
        var yOffset = -DensityUtil.dp2px(5f)
        // This cast depends on the LinearLayoutManager set in showRecentPlayView.
        var layoutManager = rcView?.layoutManager as LinearLayoutManager
        // Example: with the last visible item at 10, position 8 gives 8+2>=10, so the popup moves
        // up 85dp; position 7 gives 9<10 but 10>=10, so it moves up 70dp; position 6 keeps the
        // default 5dp.
        if(position + 2 >= layoutManager.findLastVisibleItemPosition()){
            yOffset = -DensityUtil.dp2px(85f)
        }else if(position + 3 >= layoutManager.findLastVisibleItemPosition()){
            yOffset = -DensityUtil.dp2px(70f)
        }
        // The negative x offset moves the popup 125dp to the left of the anchor's left edge.
        pop.showAsDropDown(anchorView, -DensityUtil.dp2px(125f), yOffset)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onFMPlayerStateChangedEvent(event: OnFMPlayerStateChangedEvent) {
        // Only a playing state updates the row here; pauses are handled by onPausePlay.
        if(event.isPlaying){
            rcvAdapter?.showPlayingStation(event.station, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPausePlay(event: OnPausePlayEvent) {
        // Clears the playing mark for the paused station.
        rcvAdapter?.showPlayingStation(event.station, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPreparedAndStart(event: StartPlayEvent) {
        // Marks the station as playing once the player has prepared and started it.
        rcvAdapter?.showPlayingStation(event.station, true)
    }

    /**
     * Left empty; stream URL requests do not change this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onRequestStreamUrl(event: RequestStreamUrlEvent) {
    }

    /**
     * Left empty; setting a station does not change the list until playback events arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onSetStation(event: SetStationEvent) {
    }
}
