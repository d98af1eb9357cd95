/*
 * Shows a paged list of stations for one top category passed in through the fragment arguments,
 * and marks the station that is playing. onCreateView reads the category, registers with EventBus,
 * builds the list and starts the first request, and onDestroyView undoes these steps.
 * requestStations runs the page request on an io thread and hands the result to the main thread,
 * where it is appended to the adapter. The requestMode field drops a request of the same mode
 * while one is in flight. Scrolling up near the end asks for the next page, and player events from
 * EventBus toggle the playing marker.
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
import com.fm.bean.TopicsBean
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
import com.fm.net.createGenreStationRequester
import com.fm.player.PlaySource
import com.fm.player.PlayerManager
import com.fm.util.DensityUtil
import com.fm.util.EasyToast
import com.fm.util.MyAssert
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

class SecondGenreListFg : SuperFg(), FMPlayerListener, PausePlayListener,
	PreparedAndStartListener {

	/**
	 * Set only from the arguments in onCreateView; if it is missing there, no view is built.
	 */
	private var bean : TopicsBean.ResultBean.TopCategoriesBean? = null

	private var rcViewStation : RecyclerView? = null
	private var scrollListener : UpwardScrollListener? = null

	private var stationsAdapter : BaseStationsAdapter<StationBean>? = null
	private var disposable : Disposable? = null

	private var reloadWidget : ReloadWidget? = null
	private var listTailWidget : ListTailWidget? = null

	private val stationsRequester : PageStationRequest = createGenreStationRequester()
	/**
	 * Tracks the request in flight. It returns to IDLE only when a response arrives or in
	 * onDestroyView, so a repeat of the same mode is accepted only after that.
	 */
	private var requestMode = RequestMode.IDLE

	override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {

		bean = arguments?.getParcelable(KEY_TOP_CATEGORY_BEAN)
		if (bean == null) {
			MyAssert.fail()
			EasyToast.show("SecondGenreListFg error : data is null")
			return null
		}

		// Pairs with the unregister in onDestroyView, so the subscriber methods run only while the
		// view exists.
		EventBus.getDefault()
			.register(this)

		val mRoot = inflater.inflate(R.layout.fg_second_genre_list, container, false)

		initView(mRoot)

		loadStations()

		return mRoot
	}

	override fun onDestroyView() {
		super.onDestroyView()

		rcViewStation?.adapter = null
		rcViewStation = null
		scrollListener = null
		stationsAdapter?.list?.clear()
		stationsAdapter?.destroy()
		stationsAdapter = null
		reloadWidget = null
		listTailWidget = null
		// Disposing keeps a pending response from reaching the adapter and widgets after they are
		// released.
		disposable?.dispose() ; disposable = null
		EventBus.getDefault()
			.unregister(this)
		// Needed because a disposed request never reaches the subscribe callback that resets the
		// mode, which would otherwise block the same request when the view is created again.
		requestMode = RequestMode.IDLE
	}

	private fun initView(v : View) {



		stationsAdapter = RecommendedStationsAdapter(layoutInflater, this, R.layout.item_recommended_home,
			PlaySource.SECOND_GENRE_LIST)
		stationsAdapter?.setOnItemClick(object: BaseStationsAdapter.OnItemClick {
			override fun onClick(station : BaseStation?) {

			}

			override fun onFeedBackClick(anchor : View, window : PopupWindow, pos: Int) {
				showFeedBackPopup(anchor, window, pos)
			}

			override fun onShareOrReportClick(stationId: Long, isShare: Boolean) {
				//埋点
				val paramMutableMap = mutableMapOf<String, String>()

				bean?.category_name?.let {
					paramMutableMap["SOURCE"] = it
					Logger.d(TAG, "onShareOrReportClick: " + it)
				}
				paramMutableMap["STATION_ID"] = stationId.toString()
				if (isShare) { //分享
					UsageRecorder.recordEvent("/APP/STATION_SHARE", paramMutableMap)
				}else{
					UsageRecorder.recordEvent("/APP/STATION_REPORT", paramMutableMap)
				}
			}
		})
		listTailWidget = ListTailWidget(this, v.findViewById(R.id.list_tail))
		rcViewStation = v.findViewById(R.id.rcv_station)
		adjustViewPadding(rcViewStation, false)
		// Asks for the next page only when the requester reports more pages. The tail widget shows
		// loading or end on upward scrolling and is hidden at the bottom.
		scrollListener = UpwardScrollListener {
			if (stationsRequester.hasMorePage()) {
				requestMoreStations()
			}
		}.apply {
			setScrolToBottom {
				listTailWidget?.hide()
			}
			setScrolUpListener {
				when {
					stationsRequester.hasMorePage() -> listTailWidget?.showLoading()
					else -> listTailWidget?.showEnd()
				}
			}
		}

		rcViewStation?.run {
			layoutManager = LinearLayoutManager(context)
			adapter = stationsAdapter
			addOnScrollListener(scrollListener!!)
		}

		reloadWidget = ReloadWidget(this, v.findViewById(R.id.root_reload)).apply {
			setOnReloadListener {
				// Reload uses list mode, so it resets the offset and fetches from the first page
				// again.
				requestStations(RequestMode.REQUEST_LIST, true)
			}
		}
	}

	/**
	 * pos从0开始
	 */
	private fun showFeedBackPopup(view: View, window: PopupWindow, pos: Int) {
		// The popup sits 30dp above the anchor's bottom. For an item within two positions of the
		// last visible one it is raised to 60dp: pos 8 with last visible 10 gives 8+2>=10, so
		// -60dp. It is always shifted 115dp left.
		var offsetY = -DensityUtil.dp2px(30f)

		val llm = rcViewStation?.layoutManager as LinearLayoutManager
		if (pos + 2 >= llm.findLastVisibleItemPosition()) {
			offsetY = -DensityUtil.dp2px(60f)
		}
		window.showAsDropDown(view,
			-DensityUtil.dp2px(115f),
			offsetY)
	}

	/**
	 * 获取电台列表
	 */
	private fun loadStations() {
		requestStations(RequestMode.REQUEST_LIST, true)
	}

	private fun requestStations(mode : RequestMode, hideLoading : Boolean) {
		val topCategory = bean
		if (topCategory == null) {
			Logger.w(TAG, "initData bean nameOfTag is empty")
			showReload(mode)
			return
		}

		topCategory.run {

			Logger.d(TAG, "requestStations $this , $requestMode --- $mode $hideLoading")
			// Duplicate guard: a second REQUEST_MORE during a loading REQUEST_MORE is dropped,
			// while a REQUEST_LIST still passes and disposes the earlier request.
			if (requestMode == mode) {
				Logger.w(TAG, "request repeat $requestMode")
				return
			}
			requestMode = mode

			Logger.d(TAG, "requestStations1")
			showLoading(mode)

			disposable?.dispose()
			// The single empty item only serves to run the map body on the io scheduler; its value
			// is unused.
			disposable = Observable.just("")
				.observeOn(Schedulers.io())
				.map {

					Logger.d(TAG, "requestStations2")

					// More mode continues from the requester's stored offset. List mode sets
					// category_id, resets the offset and fetches from the start.
					if (mode == RequestMode.REQUEST_MORE) {
						stationsRequester.requestNextPage()
					} else {
						Logger.d(TAG, "requestStations3+"+category_id)
						stationsRequester.putJsonParam("category_id", category_id)
						stationsRequester.resetOffsetOfPage()
						stationsRequester.request()
					}
				}
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
					Logger.d(TAG, "requestStations4 add station " + it.data.size)
					requestMode = RequestMode.IDLE
					// hideLoading is true only for list requests, so loading more never switches
					// between the list and the reload widget.
					if (hideLoading) {
						when {
							it.isSuccessfull() -> showList()
							else -> showReload(mode)
						}
					}
					if (it.isSuccessfull()) {
						// Results are appended to what the adapter already holds; nothing here
						// clears it first.
						stationsAdapter?.addAll(it.data)

						listTailWidget?.hide()

						// If the player is playing, its current station is marked in the adapter
						// after each successful page.
						PlayerManager.getCurrentStation()?.run {
							if (PlayerManager.isPlaying()) {
								stationsAdapter?.showPlayingStation(this, true) // 看能否放到 stationsAdapter.addAll 中去
							}
						}
					}
				}
		}
	}

	private fun requestMoreStations() {
		requestStations(RequestMode.REQUEST_MORE, false)
	}

	/**
	 * Only list mode changes the screen: the list is hidden and the reload widget shows loading.
	 * Loading more relies on the tail widget instead.
	 */
	private fun showLoading(mode : RequestMode) {
		when (mode) {
			RequestMode.REQUEST_LIST -> {
				rcViewStation?.visibility = View.GONE



				reloadWidget?.showLoading()

				listTailWidget?.hide()
			}
			else -> {
			}
		}
	}

	private fun showList() {
		rcViewStation?.visibility = View.VISIBLE
		reloadWidget?.hide()
	}

	/**
	 * As with loading, only a failed list request hides the list and offers reload; a failed page
	 * request changes nothing here.
	 */
	private fun showReload(mode : RequestMode) {
		when (mode) {
			RequestMode.REQUEST_LIST -> {
				rcViewStation?.visibility = View.GONE
				reloadWidget?.showReload()
			}
			else -> {
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	override fun onFMPlayerStateChangedEvent(e: OnFMPlayerStateChangedEvent) {
		// Only a change to playing sets the marker; clearing it is left to onPausePlay.
		if (e.isPlaying) {
			stationsAdapter?.showPlayingStation(e.station, true)
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	override fun onPausePlay(e: OnPausePlayEvent) {
		stationsAdapter?.showPlayingStation(e.station, false)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	override fun onPreparedAndStart(e: StartPlayEvent) {
		stationsAdapter?.showPlayingStation(e.station, true)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	override fun onRequestStreamUrl(e : RequestStreamUrlEvent) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	override fun onSetStation(e : SetStationEvent) {

	}

	enum class RequestMode {
		IDLE,
		REQUEST_LIST,
		REQUEST_MORE
	}

	companion object {
		private const val KEY_TOP_CATEGORY_BEAN = "KEY_TOP_CATEGORY_BEAN"
		private const val TAG = "xm-SecondGenreListFg"

		/**
		 * The category reaches the fragment only through these arguments; onCreateView fails
		 * without them.
		 */
		fun newInstance(bean : TopicsBean.ResultBean.TopCategoriesBean) : SecondGenreListFg {
			return SecondGenreListFg().apply {
				arguments = Bundle().apply {
					putParcelable(KEY_TOP_CATEGORY_BEAN, bean)
				}
			}
		}
	}
}
