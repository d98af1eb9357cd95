/*
 * Shows a vertical list of stations from the requester built by createTop100StationsRequester.
 * Creating the view builds the title bar, the list and a reload widget, then starts the request on
 * an io thread. The result comes back on the main thread and either fills the adapter or shows the
 * reload widget, whose retry runs the same request. Destroying the view drops the views, empties
 * the adapter and cancels any pending request.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.fm.adapter.station.BaseStationsAdapter
import com.fm.adapter.station.CommonStationsAdapter
import com.fm.tips.TitleBarBuilder
import com.fm.bean.StationBean
import com.fm.db.entity.BaseStation
import com.fm.net.StationRequester
import com.fm.net.createTop100StationsRequester
import com.fm.player.PlaySource
import com.fm.util.DensityUtil
import com.fm.util.adjustViewPadding
import com.fm.widget.ReloadWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class Top100Fg : BaseSupportFragment() {
    private var rcViewStation: RecyclerView? = null
    private var stationsAdapter: BaseStationsAdapter<StationBean>? = null
    /**
     * Holds the in-flight request so that a new request or onDestroyView can cancel it.
     */
    private var disposable: Disposable? = null
    private var reloadWidget: ReloadWidget? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fg_top100, container, false)
        initViews(view, inflater)
        // Runs on every view creation, so a view rebuilt from the back stack triggers a fresh
        // request.
        loadStations()
        return view
    }

    fun loadStations() {
        requestStations()
    }

    private fun initViews(rootView: View, inflater: LayoutInflater) {
        TitleBarBuilder(rootView, this)
            .build()
        rcViewStation = rootView.findViewById(R.id.rcv_station)
        adjustViewPadding(rcViewStation)
        reloadWidget = ReloadWidget(this, rootView.findViewById(R.id.root_reload))
        reloadWidget?.setOnReloadListener {
            requestStations()
        }
        stationsAdapter = CommonStationsAdapter(
            layoutInflater,
            this,
            R.layout.item_recommended_home,
            PlaySource.SECOND_GENRE_LIST
        )
        stationsAdapter?.setOnItemClick(object : BaseStationsAdapter.OnItemClick {
            override fun onClick(station: BaseStation?) {

            }

            // The adapter supplies an already built popup; this fragment only decides where to
            // place it.
            override fun onFeedBackClick(anchor: View, window: PopupWindow, pos: Int) {
                showFeedBackPopup(anchor, window, pos)
            }

            override fun onShareOrReportClick(id: Long, isShare: Boolean) {

            }
        })
        rcViewStation?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = stationsAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rcViewStation = null
        reloadWidget = null
        // The adapter object is kept after this, but the next initViews replaces it with a new
        // one.
        stationsAdapter?.destroy()
        stationsAdapter?.list?.clear()

        // Cancels a request still in flight, so its result is not delivered after the view is
        // gone.
        disposable?.dispose()
        disposable = null
    }

    private fun showFeedBackPopup(anchor: View, window: PopupWindow, pos: Int) {
        val layoutManager = rcViewStation?.layoutManager
        // The popup is lifted by 60dp when the item is within two rows of the last visible one.
        // Example: if the last visible position is 9, pos 7 gives 9 >= 9 and the popup is lifted,
        // while pos 6 gives 8 and it is not.
        val yOffset = if (pos + 2 >= (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()) {
            -DensityUtil.dp2px(60f)
        } else {
            0
        }
        // The x offset always shifts the popup 200dp left of the anchor's left edge.
        window.showAsDropDown(anchor, -DensityUtil.dp2px(200f), yOffset)
    }

    /**
     * In each of the three display states, the list and the reload widget are toggled in opposite
     * directions: loading and reload hide the list, and the list state hides the widget.
     */
    private fun showLoading() {
        rcViewStation?.visibility = View.GONE
        reloadWidget?.showLoading()
    }

    private fun showStationList() {
        rcViewStation?.visibility = View.VISIBLE
        reloadWidget?.hide()
    }

    private fun showReload() {
        rcViewStation?.visibility = View.GONE
        reloadWidget?.showReload()
    }

    private fun requestStations() {
        showLoading()

        val requester: StationRequester = createTop100StationsRequester()
        // Cancels any previous request so overlapping retries cannot both pass data to the
        // adapter.
        disposable?.dispose()
        // The emitted value is ignored; it only triggers one run of map on an io thread, where the
        // blocking request is made.
        disposable = Observable.just("")
            .observeOn(Schedulers.io())
            .map {
                Logger.log(TAG, "requestStations2")
                requester.request()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A successful result passes its data to the adapter's addAll; any other result
                // shows the reload widget so the user can retry.
                if (it.isSuccessfull()) {
                    showStationList()
                    stationsAdapter?.addAll(it.data)
                } else {
                    showReload()
                }
            })
    }

    companion object {
        const val TAG = "vz-Top100Fg"
    }
 }
