/*
 * Shows a paged list of radio stations filtered by country or by language, picked by the
 * navigation type stored in the arguments by newInstance. onCreateView chooses the matching
 * adapter and page requester. initView then wires the list, scroll paging, reload view and item
 * callbacks, and initData starts the first request. requestStations calls the requester on an io
 * thread and applies the result on the main thread, using the shared requestMode to drop a repeat
 * of the pending kind. Player events arrive over EventBus between the register in onCreateView and
 * the unregister in onDestroyView, and keep the adapter's playing marker current.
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
import com.fm.adapter.station.CountryStationsAdapter
import com.fm.adapter.station.LanguageStationsAdapter
import com.fm.adapter.station.TagsStationAdapter
import com.fm.bean.StationBean
import com.fm.db.entity.BaseStation
import com.fm.event.FMPlayerListener
import com.fm.event.PausePlayListener
import com.fm.event.PreparedAndStartListener
import com.fm.event.OnFMPlayerStateChangedEvent
import com.fm.event.OnPausePlayEvent
import com.fm.event.RequestStreamUrlEvent
import com.fm.event.SetStationEvent
import com.fm.event.StartPlayEvent
import com.fm.net.PageStationRequest
import com.fm.net.RequestResultBean
import com.fm.net.StationByCountryRequester
import com.fm.net.StationByLanguageRequester
import com.fm.player.PlayerManager
import com.fm.tips.TitleBarBuilder
import com.fm.util.DensityUtil
import com.fm.util.adjustViewPadding
import com.fm.widget.ListTailWidget
import com.fm.widget.ReloadWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NavigationStationListFg : BaseSupportFragment(), FMPlayerListener, PausePlayListener, PreparedAndStartListener {

    /**
     * Kind of request in flight: IDLE when none, REQUEST_LIST for a first page after resetting the
     * requester's offset, REQUEST_MORE for the next page appended by scrolling.
     */
    enum class RequestMode {
        IDLE,
        REQUEST_LIST,
        REQUEST_MORE
    }

    private var navigationType: String? = null
    /**
     * Set only for the Country type and stays null for Language.
     */
    private var countryId: Int? = null
    /**
     * Set only in the Language branch, so it is still null when the Country requester is built.
     */
    private var languageCode: String? = null
    private var stationListTitle: String? = null
    private var disposable: Disposable? = null
    /**
     * Blocks a second requestStations call of the same mode while one is pending; reset to IDLE
     * when a result arrives or the view is destroyed.
     */
    private var requestMode = RequestMode.IDLE
    private var rcViewStation: RecyclerView? = null
    private var scrollL: UpwardScrollListener? = null
    /**
     * Assigned only in the Country or Language branch of onCreateView, so the navigation type must
     * be one of those two before initView reads it.
     */
    private lateinit var rcvAdapter: TagsStationAdapter
    private lateinit var stationsRequester: PageStationRequest
    private var reloadWidget: ReloadWidget? = null
    private var listTailWidget: ListTailWidget? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        navigationType = arguments?.getString(NAVIGATION_TYPE)
        stationListTitle = arguments?.getString(STATIONLIST_TITLE)
        // Paired with the unregister in onDestroyView, so player events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this)

        if (navigationType == "Country") {
            UsageRecorder.recordEventWithValue("/APP/STATION_LIST_COUNTRY", stationListTitle)
            countryId = arguments?.getInt(COUNTRY_ID)
            rcvAdapter = CountryStationsAdapter(inflater, this, R.layout.item_recommended_home)
            stationsRequester = StationByCountryRequester(countryId, languageCode)
        }

        if (navigationType == "Language") {
            UsageRecorder.recordEventWithValue("/APP/STATION_LIST_LANGUAGE", stationListTitle)
            languageCode = arguments?.getString(LANGUAGE_CODE)
            rcvAdapter = LanguageStationsAdapter(inflater, this, R.layout.item_recommended_home)
            stationsRequester = StationByLanguageRequester(countryId, languageCode)
        }

        val rootView = inflater.inflate(R.layout.fg_navigation_station, container, false)
        initView(rootView)
        initData()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter and dropping view references keeps the destroyed view hierarchy
        // from being held by the fragment.
        rcViewStation?.adapter = null
        rcViewStation = null
        scrollL = null
        rcvAdapter.destroy()
        rcvAdapter.setList(null)
        reloadWidget = null
        listTailWidget = null
        // Cancels a pending request so its main-thread subscriber cannot update the adapter or
        // widgets after teardown.
        disposable?.dispose()
        disposable = null
        stationListTitle = null
        // Without this reset, a view destroyed mid-request would leave REQUEST_LIST set, and the
        // recreated view's first request would be dropped as a repeat.
        requestMode = RequestMode.IDLE
        EventBus.getDefault().unregister(this)
    }

    private fun initView(rootView: View) {
        TitleBarBuilder(rootView, this).setTitle(stationListTitle).withBack().build()
        // Loads the next page only while the requester reports more pages; a second trigger during
        // a pending page is dropped by requestStations.
        scrollL = UpwardScrollListener { if (stationsRequester.hasMorePage()) requestMoreStations() }
        scrollL?.setScrolToBottom {
            listTailWidget?.hide()
        }
        // The list tail shows a loading indicator while more pages exist, otherwise an end marker.
        scrollL?.setScrolUpListener {
            if (stationsRequester.hasMorePage()) {
                listTailWidget?.showLoading()
            } else {
                listTailWidget?.showEnd()
            }
        }
        rcViewStation = rootView.findViewById(R.id.rcv_station)
        adjustViewPadding(rcViewStation)
        rcViewStation?.layoutManager = LinearLayoutManager(context)
        rcViewStation?.adapter = rcvAdapter
        // Local copies allow a smart cast on these mutable nullable properties.
        val recyclerView = rcViewStation
        val scrollListener = scrollL
        if (recyclerView != null && scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener)
        }
        rcvAdapter.setOnItemClick(object : BaseStationsAdapter.OnItemClick {
            override fun onFeedBackClick(anchor: View, window: PopupWindow, pos: Int) {
                showFeedBackPopup(anchor, window, pos)
            }

            override fun onClick(station: BaseStation?) {}

            override fun onShareOrReportClick(stationId: Long, share: Boolean) {
                val kv = HashMap<String, String>()
                // SOURCE joins the type and the title, e.g. Country with title Japan gives
                // COUNTRY_Japan; any other type adds no SOURCE key.
                if(navigationType == "Country") {
                    kv["SOURCE"] = "COUNTRY_" + stationListTitle
                } else if(navigationType == "Language") {
                    kv["SOURCE"] = "LANGUAGE_" + stationListTitle
                }
                kv["STATION_ID"] = stationId.toString()
                if (share) {
                    UsageRecorder.recordEvent("/APP/STATION_SHARE", kv)
                } else {
                    UsageRecorder.recordEvent("/APP/STATION_REPORT", kv)
                }
            }
        })
        reloadWidget = ReloadWidget(this, rootView.findViewById(R.id.root_reload))
        // Retry always reloads the first page with the default REQUEST_LIST mode.
        reloadWidget?.setOnReloadListener { requestStations() }
        listTailWidget = ListTailWidget(this, rootView.findViewById(R.id.list_tail))
    }

    private fun showFeedBackPopup(anchor: View, window: PopupWindow, pos: Int) {

        // The popup opens 115dp left of the anchor and 30dp up; rows near the bottom use 60dp,
        // e.g. last visible 10 and pos 8 gives 8 + 2 >= 10, so 60dp.
        var offsetY = -DensityUtil.dp2px(30.0f)
        val lm = rcViewStation?.layoutManager as LinearLayoutManager
        if (pos + 2 >= lm.findLastVisibleItemPosition()) {
            offsetY = -DensityUtil.dp2px( 60.0f)
        }
        window.showAsDropDown(anchor, -DensityUtil.dp2px(115.0f), offsetY)
    }

    private fun initData() {
        requestStations()
    }

    private fun requestStations(mode: RequestMode = RequestMode.REQUEST_LIST, hideLoading: Boolean = true) {
        // Fields are copied on the main thread so the io-thread map reads fixed values.
        val type: String? = navigationType
        val countryId: Int? = this.countryId
        val languageCode: String? = this.languageCode
        // Only the same mode is rejected; a different mode goes ahead, and the dispose below
        // cancels the earlier request's subscriber.
        if (requestMode == mode) {
            Logger.warn(TAG, "request repeat $requestMode")
            return
        }
        requestMode = mode
        Logger.debug(TAG, "requestStations1")
        // showLoading acts only for REQUEST_LIST, so paging keeps the visible list on screen.
        showLoading(mode)
        disposable?.dispose()
        // Observable.just only starts the chain; the blocking requester call runs on the io
        // scheduler.
        disposable = Observable.just("")
                .observeOn(Schedulers.io())
                .map<RequestResultBean<List<StationBean>>> {
                    Logger.debug(TAG, "requestStations2")
                    // REQUEST_MORE calls requestNextPage; every other mode resets the page offset
                    // and puts the country or language filter before request.
                    if (mode == RequestMode.REQUEST_MORE) {
                        stationsRequester.requestNextPage()
                    } else {
                        stationsRequester.resetOffsetOfPage()
                        if (type == "Country" && countryId != null) {
                            stationsRequester.putJsonParam("country_id", countryId)
                            Logger.debug(TAG, "country_id+" + countryId.toString())
                        } else if (type == "Language" && languageCode != null) {
                            stationsRequester.putJsonParam("language_code", languageCode)
                            Logger.debug(TAG, "language_code+" + languageCode)
                        }

                        Logger.debug(TAG, "JsonParam+" + stationsRequester.jsonParam)
                        stationsRequester.request()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    Logger.debug(TAG, "requestStations4 add station " + result.data.size)
                    // Cleared before any UI work so the next scroll or reload trigger is accepted.
                    requestMode = RequestMode.IDLE
                    // False for paging, whose success or failure leaves the list and reload views
                    // as they are.
                    if (hideLoading) {
                        if (result.isSuccessfull()) {
                            showStationList()
                        } else {
                            showReload(mode)
                        }
                    }
                    // A failed or empty full list clears the adapter and shows the reload view; a
                    // failed or empty further page keeps the stations already shown.
                    if (result.isSuccessfull() && !result.data.isEmpty()) {
                        rcvAdapter.addAll(result.data)
                        listTailWidget?.hide()
                        // Newly added rows get the playing marker if the current station is
                        // playing.
                        val ps = PlayerManager.getCurrentStation()
                        if (ps != null && PlayerManager.isPlaying()) {
                            rcvAdapter.showPlayingStation(ps, true)
                        }

                    } else if (mode == RequestMode.REQUEST_LIST) {
                        reloadWidget?.showReload()
                        rcvAdapter.setList(null)
                    }
                }
    }

    private fun requestMoreStations() {
        // Passes hideLoading false so a page result never switches between the list and reload
        // views.
        requestStations(RequestMode.REQUEST_MORE, false)
    }

    private fun showLoading(requestMode: RequestMode) {
        // Paging keeps the list and tail as they are; only a full request hides the list behind
        // the reload widget's loading state.
        if (RequestMode.REQUEST_LIST != requestMode) {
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

    private fun showReload(requestMode: RequestMode) {
        // A failed page leaves the stations already shown; only a failed full request swaps the
        // list for the reload view.
        if (RequestMode.REQUEST_LIST != requestMode) {
            return
        }
        rcViewStation?.visibility = View.GONE
        reloadWidget?.showReload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onFMPlayerStateChangedEvent(e: OnFMPlayerStateChangedEvent) {
        // Non-playing states leave the marker unchanged here; onPausePlay clears it.
        if (e.isPlaying) {
            rcvAdapter.showPlayingStation(e.station, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPausePlay(e: OnPausePlayEvent) {
        // Clears the playing marker for the paused station.
        rcvAdapter.showPlayingStation(e.station, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPreparedAndStart(e: StartPlayEvent) {
        rcvAdapter.showPlayingStation(e.station, true)
    }

    /**
     * No-op handlers; this list reacts only to play, start and pause events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onRequestStreamUrl(e: RequestStreamUrlEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onSetStation(e: SetStationEvent) {
    }

    companion object {
        private const val NAVIGATION_TYPE = "NAVIGATION_TYPE"
        private const val COUNTRY_ID = "country_id"
        private const val LANGUAGE_CODE = "language_code"
        private const val STATIONLIST_TITLE = "STATIONLIST_TITLE"
        private val TAG = "xx-" + "NavigationStationListFg"

        /**
         * Absent or non-matching values are stored as 0 or an empty string, e.g. Language with
         * countryId 5 stores country_id 0, and a null title becomes an empty string.
         */
        fun newInstance(countryId: Int?, languageCode: String?, navigationType: String, title: String?): NavigationStationListFg {
            val fg = NavigationStationListFg()
            val args = Bundle()
            if (navigationType == "Country" && countryId!=null) {
                args.putInt(COUNTRY_ID, countryId)
            } else {
                args.putInt(COUNTRY_ID, 0)
            }
            if (navigationType == "Language" && languageCode != null) {
                args.putString(LANGUAGE_CODE, languageCode)
            } else {
                args.putString(LANGUAGE_CODE, "")
            }
            if (title != null) {
                args.putString(STATIONLIST_TITLE, title)
            } else {
                args.putString(STATIONLIST_TITLE, "")
            }
            args.putString(NAVIGATION_TYPE, navigationType)
            fg.arguments = args
            return fg
        }
    }
}
