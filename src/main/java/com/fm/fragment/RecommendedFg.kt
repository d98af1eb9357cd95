/*
 * Shows the recommended home page: a RecyclerView whose adapter holds three sections (a
 * recommended station list, music categories and operate categories) that load side by side, plus
 * entry buttons whose set depends on a feature flag. load shows a loading view and starts all
 * three sections. Each section clears its no* flag when it starts and sets it again on failure, so
 * the reload view appears only once the last of the three has failed. EventBus events on the main
 * thread update the adapter's playing and collected marks, or restart the loads when the MCC or
 * server changes. onDestroyView drops view references, resets the flags and disposes the Rx loads,
 * so a recreated view starts from scratch.
 */
package com.fm.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.fm.act.SupportFragmentActivity
import com.fm.adapter.FMRecommendAdapter
import com.fm.adapter.listener.MyRcvScollListener
import com.fm.adapter.station.BaseStationsAdapter
import com.fm.bean.CategoryBean
import com.fm.bean.CollectDbChangeSignal
import com.fm.bean.OperateCategoryBean
import com.fm.bean.StationBean
import com.fm.bean.TopicsBean
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.BaseStation
import com.fm.event.ChangeMccListener
import com.fm.event.FMPlayerListener
import com.fm.event.ChangePlayerListener
import com.fm.event.PausePlayListener
import com.fm.event.PreparedAndStartListener
import com.fm.event.OnChangeGGStateEvent
import com.fm.event.ChangeMccEvent
import com.fm.event.OnChangePlayerEvent
import com.fm.event.ChangeServerEvent
import com.fm.event.OnFMPlayerStateChangedEvent
import com.fm.event.OnPausePlayEvent
import com.fm.event.RequestStreamUrlEvent
import com.fm.event.SetStationEvent
import com.fm.event.StartPlayEvent
import com.fm.intent.IntentHelper
import com.fm.manager.RecommendDataMgr
import com.fm.net.CategoryRequester
import com.fm.net.OperateRequester
import com.fm.net.RequestResultBean
import com.fm.net.RequestStateEnum
import com.fm.player.PlaySource
import com.fm.player.PlayerManager
import com.fm.config.AppConfig
import com.fm.util.AdsHelper
import com.fm.util.DensityUtil
import com.fm.util.adjustViewPadding
import com.fm.util.getCountOfVisibleItem
import com.fm.util.getMcc
import com.fm.widget.ReloadWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

/**
 * def：推荐
 */
class RecommendedFg : BaseSupportPageFragment(), FMPlayerListener,
        PausePlayListener, PreparedAndStartListener, ChangeMccListener, ChangePlayerListener {

    companion object {
        private const val TG = "RecommendedFg"
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so onChangeGGStateEvent uses it to
     * tell whether a view exists.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Created in onCreateView; any adapter call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recommendAdapter: FMRecommendAdapter
    private var recyclerView: RecyclerView? = null
    private var layoutMgr: LinearLayoutManager? = null
    private var reloadWidget: ReloadWidget? = null

    private val scrollListener = MyRcvScollListener()

    /**
     * True means a section has no data, either because it has not started or because it failed;
     * each load sets its flag false on start and true on failure, so all three true means nothing
     * can be shown.
     */
    private var noRecommendList = true
    private var noMusicCategory = true
    private var noOperateCategory = true

    /**
     * Kept so a new load can dispose the previous request first, and so onDestroyView stops
     * results reaching a dead view.
     */
    private var disposableMusic: Disposable? = null
    private var disposableOperate: Disposable? = null

    /**
     * Order matters: the adapter must exist before initViews attaches it and wires its callbacks,
     * and initViews must run before initData because load does nothing while reloadWidget is null;
     * EventBus registration comes last.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        recommendAdapter = FMRecommendAdapter()
        recommendAdapter.initAdapter(inflater, this)
        this.inflater = inflater
        val view = inflater.inflate(R.layout.fg_recommended, container, false)
        initViews(view)
        initData()
        EventBus.getDefault().register(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Records the visible item count while layoutMgr still exists, before it is nulled below.
        layoutMgr?.let { UsageRecorder.recordEventWithValue("/APP/RECOMMEND_LISTNUM", getCountOfVisibleItem(it).toString()) }
        layoutMgr = null
        recyclerView = null
        reloadWidget = null
        recommendAdapter.clearData()
        recommendAdapter.destory()
        // The sections are emptied and their loads disposed, so a new view loads them again.
        noRecommendList = true
        noMusicCategory = true
        noOperateCategory = true
        RecommendDataMgr.destroy()
        EventBus.getDefault().unregister(this)
        disposableMusic?.dispose()
        disposableMusic = null
        disposableOperate?.dispose()
        disposableOperate = null
        inflater = null
    }

    /**
     * MCC and server changes reload with resetData true, so RecommendDataMgr is reset before the
     * recommend list is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onChangeMcc(event: ChangeMccEvent) {
        load(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeServerEvent(event: ChangeServerEvent) {
        load(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeGGStateEvent(event: OnChangeGGStateEvent) {
        // Skips the refresh when no view exists.
        if (inflater != null) recommendAdapter.notifyDataSetChanged()
    }

    private fun initViews(v: View) {
        val tvCountry = v.findViewById<TextView>(R.id.tv_country)
        val tvLanguage = v.findViewById<TextView>(R.id.tv_language)
        val tvGenre = v.findViewById<TextView>(R.id.tv_genre)
        val tvFavourite = v.findViewById<TextView>(R.id.tv_favourite)
        val tvCategories = v.findViewById<TextView>(R.id.tv_categories)
        val tvSearch = v.findViewById<TextView>(R.id.tv_search)
        // The flag picks one of two button sets: categories and search, or country, language and
        // genre; the favourite button's visibility is left as the layout sets it.
        if (AppConfig.FeatureFlags.useCategoryEntrance()) {
            tvCountry.visibility = View.GONE
            tvLanguage.visibility = View.GONE
            tvGenre.visibility = View.GONE
            tvCategories.visibility = View.VISIBLE
            tvSearch.visibility = View.VISIBLE
        } else {
            tvCountry.visibility = View.VISIBLE
            tvLanguage.visibility = View.VISIBLE
            tvGenre.visibility = View.VISIBLE
            tvCategories.visibility = View.GONE
            tvSearch.visibility = View.GONE
        }
        tvCountry.setOnClickListener {
            IntentHelper.startAddressPickFg(mainActivity as SupportFragmentActivity, null)
            UsageRecorder.recordEventWithValue("/APP/HOME_COUNTRY", "home")
        }
        tvLanguage.setOnClickListener {
            IntentHelper.startLanguageBrowserFragment(mainActivity as SupportFragmentActivity)
            UsageRecorder.recordEventWithValue("/APP/HOME_LANGUAGE", "home")
        }
        tvGenre.setOnClickListener {
            IntentHelper.startGenreFg(mainActivity as SupportFragmentActivity)
        }
        tvCategories.setOnClickListener {
            AdsHelper.instance.showPopupWithoutRequest(7, null)
            UsageRecorder.recordEventSimple("Category_Click")
            IntentHelper.startCategoriesFg(mainActivity as SupportFragmentActivity)
        }
        tvFavourite.setOnClickListener {
            AdsHelper.instance.showPopupWithoutRequest(7, null)
            UsageRecorder.recordEventSimple("Favourite_Click")
            IntentHelper.startFavouriteFg(mainActivity as SupportFragmentActivity)
        }
        tvSearch.setOnClickListener {
            IntentHelper.startSearchFg(mainActivity as SupportFragmentActivity)
        }
        reloadWidget = ReloadWidget(this, v.findViewById(R.id.root_reload))
        // The reload button restarts all three sections and resets the recommend data.
        reloadWidget?.setOnReloadListener { load(true) }
        recyclerView = v.findViewById(R.id.rv_recommended)
        adjustViewPadding(recyclerView, true)
        layoutMgr = LinearLayoutManager(context)
        recyclerView!!.layoutManager = layoutMgr
        recyclerView!!.adapter = recommendAdapter
        recyclerView!!.addOnScrollListener(scrollListener)
        // Station clicks only record usage here, while feedback clicks position the popup through
        // showFeedBackPopup.
        recommendAdapter.getRecommendStationAdapter().setOnItemClick(object : BaseStationsAdapter.OnItemClick {

            override fun onClick(station: BaseStation?) {
                UsageRecorder.recordEventSimple("/APP/RECOMMENDED_LISTEN")
            }

            override fun onFeedBackClick(anchor: View, window: PopupWindow, position: Int) {
                showFeedBackPopup(anchor, window, position)
            }

            // Share and report send the same parameters and differ only in the event path.
            override fun onShareOrReportClick(stationId: Long, isShare: Boolean) {
                val param = HashMap<String, String>()
                param["SOURCE"] = "RECOMMEND"
                param["STATION_ID"] = stationId.toString()
                if (isShare) {
                    UsageRecorder.recordEvent("/APP/STATION_SHARE", param)
                } else {
                    UsageRecorder.recordEvent("/APP/STATION_REPORT", param)
                }
            }
        })
        // Saves the station as recently played with the current time, optionally notifies the main
        // activity, then plays it with a source tag made of the CHANNEL value, an underscore and
        // the channel title.
        recommendAdapter.getOperateCategoryAdapter().onOperateCategoryItemClick = { bean, title, _ ->
            ObjectBoxManager.putRecentPlayStation(StationBean.toRecentPlayEntity(bean, Date()))
            if (AppConfig.FeatureFlags.notifyOnChannelPlay()) {
                mainActivity?.onChannelStationClick()
            }
            PlayerManager.play(bean, "${PlaySource.CHANNEL}_$title")
            val param = HashMap<String, String>()
            param["Name"] = bean.name
            param["CHANNEL"] = title
            UsageRecorder.recordEvent("/APP/HOME/CHANNEL_STATION_CLICK", param)
            Logger.debug(TG, "topicTitle:$title")
        }
        // Ignored when the fragment has no activity.
        recommendAdapter.getOperateCategoryAdapter().onMoreClickListener = { title, playlistId ->
            val activity = mainActivity
            if (activity != null) {
                IntentHelper.startTopicDetailFg(activity, title, playlistId)
            }
        }
        recommendAdapter.getMusicCategoryAdapter().onGenreItemClick = { bean, _ ->
            val activity = mainActivity
            if (activity != null) {
                AdsHelper.instance.showPopupWithoutRequest(9, null)
                // The clicked bean must be a TopCategoriesBean; any other type makes this cast
                // throw ClassCastException.
                val category = bean as TopicsBean.ResultBean.TopCategoriesBean
                IntentHelper.startSecondGenreFg(activity, category)
                UsageRecorder.recordEventWithValue("/APP/HOME/MUSIC_CLICK", category.category_name)
            }
        }
        // Opens the topic page only when both an activity and a topicId are present.
        recommendAdapter.getMusicCategoryAdapter().onGenreMoreClick = { topicId, title ->
            val activity = mainActivity
            if (activity != null && topicId != null) {
                IntentHelper.startFMFirstTopicFg(activity, topicId, title)
            }
        }
        // Retries only the music section and leaves the other flags and the reload view alone.
        recommendAdapter.getMusicCategoryAdapter().onGenreReloadWidgetClick = {
            loadMusicCategory()
        }
        // Retries only the recommend list, resetting its data first.
        recommendAdapter.getRecommendLoadingAdapter().onReloadWidgetClick = {
            loadRecommendList(true)
        }
    }

    /**
     * Drops the popup 115dp left of the anchor and 30dp up, or 60dp up when the item is within two
     * of the last visible row. For example, with the last visible position at 10, pos 8 gives 10
     * >= 10 and so 60dp, while pos 7 gives 9 and so 30dp.
     */
    private fun showFeedBackPopup(anchor: View, window: PopupWindow, pos: Int) {
        var y = -DensityUtil.dp2px(30F)
        val layoutMgr = recyclerView?.layoutManager as LinearLayoutManager
        if (pos + 2 >= layoutMgr.findLastVisibleItemPosition()) {
            y = -DensityUtil.dp2px(60F)
        }
        window.showAsDropDown(anchor, -DensityUtil.dp2px(115F), y)
    }

    private fun initData() {
        // Loads only while all three flags are true, which holds on the first view, after every
        // section has failed and after onDestroyView.
        if (noMusicCategory && noOperateCategory && noRecommendList) {
            // Passes false so existing RecommendDataMgr data is kept rather than reset.
            load(false)
        }
    }

    // Shows the list after a second unless all three sections failed
    private fun waitForLoading() {
        // Handler() binds to the calling thread's looper, which is the main thread here. After
        // 1000 ms a section that is still loading also has its flag false, so the list is revealed
        // unless all three have failed by then.
        val handler = Handler()
        handler.postDelayed({
            if (!(noMusicCategory && noOperateCategory && noRecommendList)) {
                reloadWidget?.hide()
                recyclerView?.visibility = View.VISIBLE
            }
        }, 1000)
    }

    /**
     * Does nothing when there is no view (reloadWidget is null) or while the reload view is
     * showing; otherwise it hides the list, shows loading and starts all three sections at once.
     */
    private fun load(resetData: Boolean) {
        reloadWidget?.also {
            if (!it.isReloadShowing) {
                // Scheduled before the loads start, so the one-second check runs however quickly
                // they finish.
                waitForLoading()
                it.showLoading()
                recyclerView!!.visibility = View.GONE
                loadRecommendList(resetData)
                loadMusicCategory()
                loadOperateCategory()
            }
        }
    }

    /**
     * 加载推荐列表
     */
    private fun loadRecommendList(resetData: Boolean) {
        // Resetting before the load is what resetData means; initData passes false, while reloads
        // and MCC or server changes pass true.
        if (resetData) {
            RecommendDataMgr.reset()
        }
        // Cleared before the request so a sibling failing meanwhile does not treat this section as
        // failed.
        noRecommendList = false
        RecommendDataMgr.loadData {
            if (it.state == RequestStateEnum.SUCCESS) {
                recommendAdapter.setRecommendData(it.data)
                val data = it.data
                if (AppConfig.FeatureFlags.cacheRecommendList() && data != null) {
                    // Caches at most the first 20 stations: 35 items store subList(0, 20), 12
                    // items store all 12.
                    if (data.size >= 20) {
                        ObjectBoxManager.setRecommendList(data.subList(0, 20))
                    } else {
                        ObjectBoxManager.setRecommendList(data)
                    }

                }
                Logger.debug(TG, "推荐列表数据：${it.data}")
                Logger.debug(TG, "mcc：${getMcc()}")
            } else {
                // On failure the section is emptied, and the reload view shows only if the other
                // two flags are already true, meaning this was the last section to fail; a sibling
                // still loading keeps its flag false and blocks it.
                noRecommendList = true
                recommendAdapter.setRecommendData(null)
                if (noMusicCategory && noOperateCategory) {
                    reloadWidget?.showReload()
                    recyclerView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 加载推荐分类数据
     */
    private fun loadMusicCategory() {
        noMusicCategory = false
        // Disposing the previous request keeps an older response from overwriting a newer one.
        disposableMusic?.dispose()
        // just("") only supplies one item so that map runs the blocking request on an io thread;
        // the result is handled on the main thread.
        this.disposableMusic = Observable.just("").subscribeOn(Schedulers.io())
                .map(CategoryFetchFunction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { categoryBean ->
                    val list = categoryBean.result
                    // A null or empty result is treated the same as a failure.
                    if (list != null && list.size > 0) {
                        recommendAdapter.setMusicCategoryData(list)
                        UsageRecorder.recordEventSimple("/APP/HOME/MUSIC_SHOW")
                    } else {
                        noMusicCategory = true
                        recommendAdapter.setMusicCategoryData(null)
                        if (noRecommendList && noOperateCategory) {
                            reloadWidget?.showReload()
                            recyclerView?.visibility = View.GONE
                        }
                    }
                }
    }

    /**
     * 加载运营分类数据
     */
    private fun loadOperateCategory() {
        noOperateCategory = false
        disposableOperate?.dispose()
        disposableOperate = Observable.just("").subscribeOn(Schedulers.io())
            .map(OperateFetchFunction)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t ->
                if (t.isSuccessfull() && t.data.size > 0) {
                    recommendAdapter.setOperateCategoryData(t.data)
                    // Records one show event per channel name.
                    for (index in 0 until t.data.size) {
                        UsageRecorder.recordEventWithValue("/APP/HOME/CHANNEL_SHOW", t.data[index].name)
                    }
                } else {
                    noOperateCategory = true
                    recommendAdapter.setOperateCategoryData(null)
                    if (noRecommendList && noMusicCategory) {
                        reloadWidget?.showReload()
                        recyclerView?.visibility = View.GONE
                    }
                }
            }
    }

    /**
     * A stateless object shared by every load; the String input is ignored.
     */
    private object CategoryFetchFunction : Function<String, CategoryBean> {
        // Fetches the music categories
        override fun apply(s: String): CategoryBean {
            return CategoryRequester.createMusicCategory().request()
        }
    }

    private object OperateFetchFunction : Function<String, RequestResultBean<List<OperateCategoryBean.OperateBean>>> {
        // Fetches the operate categories
        override fun apply(s: String): RequestResultBean<List<OperateCategoryBean.OperateBean>> {
            return OperateRequester.create().request()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onFMPlayerStateChangedEvent(event: OnFMPlayerStateChangedEvent) {
        // Only the start of playback is marked here; pauses arrive through onPausePlay.
        if (event.isPlaying) {
            recommendAdapter.showPlayingStation(event.station, true)
        }
    }

    override fun hasBottomTab(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPausePlay(event: OnPausePlayEvent) {
        // Clears the playing mark for the paused station.
        recommendAdapter.showPlayingStation(event.station, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPreparedAndStart(event: StartPlayEvent) {
        recommendAdapter.showPlayingStation(event.station, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateBtnCollect(signal: CollectDbChangeSignal?) {
        // Refreshes the station's collect state only when the signal carries an eId;
        // ifShowAnimation is passed through to the adapter.
        if (signal?.eId != null) {
            recommendAdapter.notifyStationItem(signal.eId!!, signal.ifShowAnimation)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onChangePlayerEvent(event: OnChangePlayerEvent) {
        // Unmarks the previous station when the player switches; the new one is marked by the
        // start and state events.
        if (event.oldData is BaseStation) {
            recommendAdapter.showPlayingStation(event.oldData, false)
        }
    }

    /**
     * Overrides an interface member and does nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onRequestStreamUrl(event: RequestStreamUrlEvent) {

    }

    /**
     * Overrides an interface member and does nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onSetStation(event: SetStationEvent) {
    }

}
