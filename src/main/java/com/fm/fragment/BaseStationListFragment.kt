/*
 * Shows a paged list of stations in a RecyclerView, leaving the title, the fetch calls and the
 * paging checks to subclasses. onCreateView builds the views and then starts a full-list request,
 * and scrolling can start a REQUEST_MORE request while the subclass reports another page.
 * requestStations runs the subclass fetch on an IO thread, switches back to the main thread and
 * appends successful results to the adapter. A full-list request swaps the list for the loading or
 * reload widget, while a more-page request leaves the list on screen. onDestroyView releases the
 * views, the adapter and any pending subscription, and resets requestMode.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.fm.adapter.listener.UpwardScrollListener
import com.fm.adapter.station.BaseStationsAdapter
import com.fm.adapter.station.RecommendedStationsAdapter
import com.fm.bean.StationBean
import com.fm.db.entity.BaseStation
import com.fm.net.RequestResultBean
import com.fm.player.PlaySource
import com.fm.tips.TitleBarBuilder
import com.fm.util.DensityUtil
import com.fm.util.adjustViewPadding
import com.fm.widget.ListTailWidget
import com.fm.widget.ReloadWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class BaseStationListFragment : BaseSupportFragment() {
    companion object {
        private const val logTag: String = "vz-BaseStationListFragment"

        /**
         * Returns the same string this class uses as its log tag.
         */
        fun getTag(): String {
            return logTag
        }
    }

    private var rcViewStation: RecyclerView? = null
    private var scrollL: UpwardScrollListener? = null
    private var stationsAdapter: BaseStationsAdapter<StationBean>? = null
    private var disposable: Disposable? = null
    private var reloadWidget: ReloadWidget? = null
    private var listTailWidget: ListTailWidget? = null

    enum class RequestMode {
        IDLE, REQUEST_LIST, REQUEST_MORE
    }

    /**
     * Mode of the request now pending, or IDLE when there is none; requestStations refuses a
     * second request of the same mode while this holds it.
     */
    private var requestMode: RequestMode = RequestMode.IDLE
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fg_base_station_list, container, false)
        initViews(root)
        initData()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rcViewStation?.adapter = null
        rcViewStation = null
        scrollL = null
        // Empties the adapter's list before destroying the adapter.
        stationsAdapter?.list?.clear()
        stationsAdapter?.destroy()
        stationsAdapter = null
        reloadWidget = null
        listTailWidget = null
        // Disposing keeps a late result from touching the released views; without the reset below,
        // a disposed request would leave requestMode set and block the next request of that mode.
        disposable?.dispose()
        disposable = null
        requestMode = RequestMode.IDLE
    }

    private fun initViews(root: View) {
        TitleBarBuilder(root, this).setTitle(getTitle()).withBack().build()
        stationsAdapter = createStationAdapter()
        // The share/report callback records one of two usage events, chosen by the share flag.
        stationsAdapter?.let { it.setOnItemClick(object : BaseStationsAdapter.OnItemClick {
            override fun onShareOrReportClick(stationId: Long, share: Boolean) {
                val eventInfoMap = HashMap<String, String>()
                eventInfoMap["SOURCE"] = "TopicDetail"
                eventInfoMap["STATION_ID"] = stationId.toString()
                if (share) {
                    UsageRecorder.recordEvent("/APP/STATION_SHARE", eventInfoMap)
                } else {
                    UsageRecorder.recordEvent("/APP/STATION_REPORT", eventInfoMap)
                }
            }

            override fun onFeedBackClick(anchor: View, window: PopupWindow, pos: Int) {
                showFeedBackPopup(anchor, window, pos)
            }

            override fun onClick(station: BaseStation?) {
                onStationsItemClick(station)
                station?.let {
                    val eventInfoMap = HashMap<String, String>()
                    eventInfoMap["Name"] = it.name
                    eventInfoMap["CHANNEL"] = getTitle()
                    UsageRecorder.recordEvent("/APP/HOME/CHANNEL_STATION_CLICK", eventInfoMap)
                    Logger.debug(logTag, "topicTitle: ${getTitle()}")
                }
            }
        }) }
        rcViewStation = root.findViewById<RecyclerView>(R.id.rcv_station)
        adjustViewPadding(rcViewStation)
        listTailWidget = ListTailWidget(this, root.findViewById(R.id.list_tail))
        // The callback loads the next page only when hasMoreStationsPage is true, so the last page
        // triggers no request.
        scrollL = UpwardScrollListener{
            if (hasMoreStationsPage()) {
                requestMoreStations()
            }
        }
        scrollL?.setScrolToBottom {
            listTailWidget?.hide()
        }
        // The list tail shows a loading state if another page exists, otherwise the end marker.
        scrollL?.setScrolUpListener {
            if (hasMoreStationsPage()) {
                listTailWidget?.showLoading()
            } else {
                listTailWidget?.showEnd()
            }
        }
        rcViewStation?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = stationsAdapter
            // scrollL was assigned just above, so the non-null assertion holds here.
            it.addOnScrollListener(scrollL!!)
        }
        reloadWidget = ReloadWidget(this, root.findViewById(R.id.root_reload))
        // Reload always asks for the full list, with loading and result states shown.
        reloadWidget?.setOnReloadListener {
            requestStations(RequestMode.REQUEST_LIST)
        }
    }

    /**
     * The play source comes from getPlaySource, so a subclass that overrides that method changes
     * the source this adapter receives.
     */
    protected fun createStationAdapter(): BaseStationsAdapter<StationBean> = RecommendedStationsAdapter(layoutInflater, this,
            R.layout.item_recommended_home, getPlaySource())

    /**
     * Records the listen event for every click, before onClick records the channel event.
     */
    protected fun onStationsItemClick(station: BaseStation?){
        UsageRecorder.recordEventSimple("/APP/TOPIC_DETAIL_LISTEN")
    }

    // Items near the bottom of the visible list open the popup further up
    private fun showFeedBackPopup(anchor: View, window: PopupWindow, pos: Int) {
        // Opens higher for items near the last visible row, e.g. with last visible 10, pos 8 gives
        // 8+2>=10 and an offset of -60dp, while pos 7 gives 9<10 and -30dp; the cast relies on the
        // LinearLayoutManager set in initViews.
        val offsetY = if (pos + 2 >= (rcViewStation?.layoutManager as LinearLayoutManager)
                        .findLastVisibleItemPosition()) -DensityUtil.dp2px(60f) else -DensityUtil
                .dp2px(30f)
        window.showAsDropDown(anchor, -DensityUtil.dp2px(115f), offsetY)
    }

    private fun initData() {
        requestStations()
    }

    protected abstract fun hasMoreStationsPage(): Boolean

    protected abstract fun getTitle(): String

    protected abstract fun fetchStations(): RequestResultBean<List<StationBean>>

    protected abstract fun fetchMoreStations(): RequestResultBean<List<StationBean>>

    protected abstract fun canRequestStation(): Boolean

    private fun requestStations(mode: RequestMode = RequestMode.REQUEST_LIST, showState: Boolean =
            true) {
        // When requests are not allowed, a full-list request shows the reload widget and a
        // more-page request just returns.
        if (!canRequestStation()) {
            Logger.warn(logTag, "request can not request station")
            showReload(mode)
            return
        }
        // Only a repeat of the same mode is refused; a different mode goes ahead and the dispose
        // below drops the earlier request's result.
        if (requestMode == mode) {
            Logger.warn(logTag, "request repeat $requestMode")
            return
        }
        requestMode = mode
        Logger.debug(logTag, "requestStations1")
        showLoading(mode)
        disposable?.dispose()
        // just("") emits one item only to start the chain, so the fetch in map runs on the IO
        // scheduler.
        disposable = Observable.just("")
            .observeOn(Schedulers.io())
            .map {
                Logger.debug(logTag, "requestStations2")
                if (mode == RequestMode.REQUEST_MORE) fetchMoreStations() else fetchStations() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { res: RequestResultBean<List<StationBean>> ->
                Logger.debug(logTag, "requestStations4 add station ${res.data.size}")
                // Cleared before any UI work so the next request of either mode is accepted.
                requestMode = RequestMode.IDLE
                // showState is false for more-page requests, so a failed page load leaves the
                // visible list unchanged.
                if (showState) {
                    if (res.isSuccessfull()) {
                        showStationList()
                    } else {
                        showReload(mode)
                    }
                }
                // Successful data is appended to the adapter's existing items in both modes, not
                // swapped in.
                if (res.isSuccessfull()) {
                    listTailWidget?.hide()
                    stationsAdapter?.addAll(res.data)
                }
            }
    }

    private fun requestMoreStations() {
        // Passes showState false so a page load never hides the list or shows the reload widget.
        requestStations(RequestMode.REQUEST_MORE, false)
    }

    private fun showLoading(mode: RequestMode) {
        // Only full-list requests change visibility; more-page loading is shown by the list tail
        // instead.
        if (RequestMode.REQUEST_LIST != mode) {
            return
        }
        rcViewStation?.visibility = View.GONE
        reloadWidget?.showLoading()
        listTailWidget?.hide()
    }

    private fun showStationList() {
        rcViewStation?.visibility = View.VISIBLE
        reloadWidget?.hide()
    }

    private fun showReload(mode: RequestMode) {
        if (RequestMode.REQUEST_LIST != mode) {
            return
        }
        rcViewStation?.visibility = View.GONE
        reloadWidget?.showReload()
    }

    /**
     * Open so subclasses can report a different play source to the adapter.
     */
    protected open fun getPlaySource(): PlaySource = PlaySource.TOPIC_DETAIL
}
