/*
 * Shows station search results in a list and keeps the playing station marked in sync with the
 * player. initData builds the adapter, attaches it and registers the fragment on the default
 * EventBus before handing over to the base class. onShowSearchList replaces the rows and more
 * results are appended. Player events then set or clear the playing mark on the main thread until
 * onDestroyView unregisters the fragment. Share and report clicks are recorded as usage events.
 */
package com.fm.fragment

import android.support.annotation.CallSuper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.fm.adapter.station.BaseStationsAdapter
import com.fm.adapter.station.SearchStationAdapter
import com.fm.bean.SearchBean
import com.fm.db.entity.BaseStation
import com.fm.event.FMPlayerListener
import com.fm.event.PausePlayListener
import com.fm.event.PreparedAndStartListener
import com.fm.event.OnFMPlayerStateChangedEvent
import com.fm.event.OnPausePlayEvent
import com.fm.event.RequestStreamUrlEvent
import com.fm.event.SetStationEvent
import com.fm.event.StartPlayEvent
import com.fm.net.SearchPageStationRequest
import com.fm.net.createSearchStationRequester
import com.fm.player.PlayerManager
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class RadioSearchFragment : BaseSearchResultFragment<SearchBean.SearchStationBean>(), FMPlayerListener, PausePlayListener, PreparedAndStartListener {

    private var adapter: SearchStationAdapter? = null

    /**
     * Created once per fragment instance, and getPageListRequest returns this same object on every
     * call.
     */
    private var requester: SearchPageStationRequest = createSearchStationRequester()

    override fun getPageListRequest(): SearchPageStationRequest {
        return requester
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter and dropping the list view means nothing holds the destroyed view,
        // and unregistering pairs with the register call in initData so player events stop
        // arriving.
        recyclerView?.adapter = null
        recyclerView = null
        EventBus.getDefault().unregister(this)
    }

    override fun initData(inflater: LayoutInflater) {
        adapter = SearchStationAdapter(inflater, R.layout.item_search_item, this)
        // The list view must already exist here, because the non-null assertion throws if it is
        // missing.
        recyclerView!!.setAdapter(adapter)
        adapter?.setOnItemClick(object : BaseStationsAdapter.OnItemClick {
            override fun onClick(station: BaseStation?) {
                pvClickItem("radio")
            }

            override fun onFeedBackClick(anchor: View, window: PopupWindow, position: Int) {
                showFeedBackPopup(anchor, window, position, recyclerView)
            }

            override fun onShareOrReportClick(stationId: Long, isShare: Boolean) {
                // Share and report send the same map and differ only in the event name, e.g.
                // sharing station 42 records "/APP/STATION_SHARE" with SOURCE=SEARCH and
                // STATION_ID="42".
                val map = HashMap<String, String>()
                map["SOURCE"] = "SEARCH"
                map["STATION_ID"] = stationId.toString()
                if (isShare) {
                    UsageRecorder.recordEvent("/APP/STATION_SHARE", map)
                } else {
                    UsageRecorder.recordEvent("/APP/STATION_REPORT", map)
                }
            }
        })
        EventBus.getDefault().register(this)
        super.initData(inflater)
    }

    override fun onShowSearchList(list: List<SearchBean.SearchStationBean>) {
        super.onShowSearchList(list)
        adapter?.setList(list)
        Logger.i("vz-RadioSearchFragment", "onShowSearchList $list")
        Log.i("sjh", "radio onShowSearchList")
        // setList replaces the rows, so the mark is set again here, but only when a current
        // station exists and is playing. A paused station gets no mark.
        val station = PlayerManager.getCurrentStation()
        if (station != null && PlayerManager.isPlaying()) {
            adapter?.showPlayingStation(station, true)
        }
    }

    override fun onShowSearchMoreList(list: List<SearchBean.SearchStationBean>) {
        // Appended pages get no mark here, and only later player events update them.
        adapter?.addAll(list)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onFMPlayerStateChangedEvent(e: OnFMPlayerStateChangedEvent) {
        // Events that report a non-playing state are ignored. The mark is cleared only by
        // onPausePlay.
        if (e.isPlaying) {
            adapter?.showPlayingStation(e.station, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPausePlay(e: OnPausePlayEvent) {
        // Clears the mark for the paused station.
        adapter?.showPlayingStation(e.station, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPreparedAndStart(e: StartPlayEvent) {
        adapter?.showPlayingStation(e.station, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_result_search
    }

    override fun getExposureType(): String {
        return "radio"
    }

    override fun onRequestHeadFaild() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onRequestStreamUrl(e: RequestStreamUrlEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onSetStation(e: SetStationEvent) {
    }

    companion object {
        const val TG = "vz-RadioSearchFragment"
    }
}
