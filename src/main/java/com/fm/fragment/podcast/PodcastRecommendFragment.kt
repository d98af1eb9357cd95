/*
 * Shows a recommended podcast list with a category section in one recycler view, set up lazily
 * when the page is first initialised. Loads of the first page and of later pages go through a
 * RequestDelegate, whose listeners reset or advance the requester, fill the adapter and switch a
 * reload widget and a list-tail widget between loading, reload and end states. Categories load
 * separately with RxJava on an IO thread, and their result is applied on the main thread. A
 * server-change event swaps in a fresh requester and reloads both parts, and two flags let a later
 * showing of the page retry.
 */
package com.fm.fragment.podcast

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fm.config.AppConfig
import com.fm.act.SupportFragmentActivity
import com.fm.adapter.listener.UpwardScrollListener
import com.fm.adapter.podcast.PodcastRecommendAdapter
import com.fm.bean.CategoryBean
import com.fm.bean.podcast.PodcastBean
import com.fm.event.ChangeServerEvent
import com.fm.fragment.BaseSupportPageFragment
import com.fm.intent.IntentHelper
import com.fm.manager.HeadRequestListener
import com.fm.manager.MoreRequestListener
import com.fm.manager.RequestDelegate
import com.fm.net.CategoryRequester
import com.fm.net.RequestResultBean
import com.fm.net.podcast.PodcastPageListRequest
import com.fm.net.podcast.createTopPodcastListRequester
import com.fm.tips.TipBubble
import com.fm.util.adjustViewPadding
import com.fm.widget.ListTailWidget
import com.fm.widget.ReloadWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PodcastRecommendFragment : BaseSupportPageFragment() {

    private var rvPodcastList: RecyclerView? = null

    private var reloadWidget: ReloadWidget? = null

    private var listTailWidget: ListTailWidget? = null

    private var disposableCategory: Disposable? = null

    private var vipGuide: ImageView? = null

    /**
     * Holds the head and more listeners installed in initData; every podcast list load goes
     * through it.
     */
    private val requestDelegate = RequestDelegate<RequestResultBean<List<PodcastBean>>>()

    private var rootView: View? = null

    /**
     * Replaced by loadAll so paging restarts from a fresh requester; its hasMorePage answer
     * decides both whether a next page is requested and what the list tail shows.
     */
    private var requester: PodcastPageListRequest = createTopPodcastListRequester()

    // Set when the podcast list could not be loaded, so it is retried when the page is shown again
    private var noPodcastList = true

    // Set when no category data is available, so it is retried when the page is shown again
    private var noCategory = true

    /**
     * Assigned only in onLazyInitView, before initViews and initData, which both read it.
     */
    private lateinit var podcastAdapter: PodcastRecommendAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fg_podcast_recommend, container, false)

        return rootView
    }

    /**
     * Does nothing if onCreateView produced no view. The adapter is created first because
     * initViews attaches it, and initData runs last so both request listeners exist before loadAll
     * starts any request.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        if (rootView != null) {
            podcastAdapter = PodcastRecommendAdapter()
            podcastAdapter.initAdapter(this)
            initViews(rootView!!)
            initData()

            // EventBus rejects a second registration of the same subscriber, so registration is
            // guarded.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

        rvPodcastList?.adapter = null
        rvPodcastList = null

        requestDelegate.destroy()

        reloadWidget = null
        listTailWidget = null

        // Disposing stops a pending category result from reaching the adapter after the view is
        // gone.
        disposableCategory?.dispose()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        rootView = null
    }

    private fun initViews(view: View) {

        vipGuide = view.findViewById(R.id.vip_guide)

        // A non-zero switch shows the title area with the random-radio image, a tip bubble and a
        // click target; zero hides the title area.
        if (AppConfig.randomRadioSwitch() != 0) {
            view.findViewById<View>(R.id.root_tittle_page)?.visibility = View.VISIBLE
            Glide.with(this).load(R.mipmap.ic_random_radio_left).asBitmap().into(vipGuide)
            vipGuide?.visibility = View.VISIBLE
            TipBubble(view, this).show()

            vipGuide?.setOnClickListener {
                IntentHelper.startRandomFg(mainActivity as SupportFragmentActivity)
            }
        } else {
            view.findViewById<View>(R.id.root_tittle_page)?.visibility = View.GONE
        }

        val rootReload = view.findViewById<View>(R.id.root_reload)
        reloadWidget = ReloadWidget(this, rootReload)
        reloadWidget?.setOnReloadListener { tryRequest() }


        val tail = view.findViewById<View>(R.id.list_tail)
        listTailWidget = ListTailWidget(this, tail)
        // Reached through the scroll listener; the next page is only requested while the requester
        // reports more pages.
        val upwardScrollListener = UpwardScrollListener {
            if (requester.hasMorePage()) tryMoreRequest()
        }

        upwardScrollListener.setScrolToBottom { listTailWidget?.hide() }
        // While scrolling up, the tail shows a spinner if more pages remain and the end marker
        // otherwise.
        upwardScrollListener.setScrolUpListener {
            if (requester.hasMorePage()) {
                listTailWidget?.showLoading()
            } else {
                listTailWidget?.showEnd()
            }
        }

        rvPodcastList = view.findViewById(R.id.rv_podcast_recommend)
        adjustViewPadding(rvPodcastList, true)

        rvPodcastList?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = podcastAdapter
            addOnScrollListener(upwardScrollListener)
        }

    }


    private fun initData() {
        // Each head request marks the list as present when it begins; only a failed result sets
        // noPodcastList back, so a success leaves it false.
        requestDelegate.setHeadRequestListener(object : HeadRequestListener<RequestResultBean<List<PodcastBean>>> {
            override fun onHeadRequestBegin() {
                noPodcastList = false
                reloadWidget?.showLoading()
                listTailWidget?.hide()
            }

            // Whether the result counts as a success is decided by the result's own isSuccessfull
            // flag.
            override fun onHeadRequestResult(result: RequestResultBean<List<PodcastBean>>): Boolean {
                return result.isSuccessfull()
            }

            override fun onHeadRequestSuccess(result: RequestResultBean<List<PodcastBean>>) {
                reloadWidget?.hide()
                Logger.d(TG, "列表数据：" + result.data)
                // Replaces the recommended list with the first page; later pages are appended by
                // the more listener.
                podcastAdapter.setPodcastRecommendData(result.data)

            }

            override fun onHeadRequestFailed(result: RequestResultBean<List<PodcastBean>>) {
                reloadWidget?.showReload()
                noPodcastList = true
            }

            // Resetting the offset makes every head request fetch the first page, even after
            // earlier pages were loaded.
            override fun onDoHeadRequest(): RequestResultBean<List<PodcastBean>> {
                requester.resetOffsetOfPage()
                return requester.request()
            }

        })
        // Sets no begin or failure handler, so a failed page load leaves the tail in whatever
        // state the scroll listener last gave it.
        requestDelegate.setMoreRequestListener(object : MoreRequestListener<RequestResultBean<List<PodcastBean>>> {
            override fun onMoreRequestResult(result: RequestResultBean<List<PodcastBean>>): Boolean {
                return result.isSuccessfull()
            }

            override fun onDoMoreRequest(): RequestResultBean<List<PodcastBean>> {
                return requester.requestNextPage()
            }

            override fun onMoreRequestSuccess(result: RequestResultBean<List<PodcastBean>>) {
                listTailWidget?.hide()
                // The page is appended to the inner list adapter, then the outer adapter is
                // refreshed as a whole.
                podcastAdapter.getNormalPodcastAdapter().addList(result.data)
                podcastAdapter.notifyDataSetChanged()
            }
        })

        podcastAdapter.getPodcastCategoryAdapter().onGenreMoreClick = { _, title ->
            mainActivity?.let {
                IntentHelper.startPodcastFirstTopicFg(it, title)
            }
        }
        // Ignores a null bean and any category whose category_name is empty.
        podcastAdapter.getPodcastCategoryAdapter().onGenreItemClick = { bean, _ ->
            mainActivity?.let { activity ->
                bean?.let {
                    if (!TextUtils.isEmpty(it.category_name)) {
                        IntentHelper.startCategoryPodcastList(activity, it.category_name, it.category_id)
                    }
                }
            }
        }
        // The bean may be null, in which case a null podcast_id is passed on.
        podcastAdapter.getNormalPodcastAdapter().onItemClickListener = { _: Int, bean: PodcastBean?  ->
            mainActivity?.let { activity ->
                IntentHelper.startPodcastChannelInfoFragment(activity, bean?.podcast_id, "TOP_CHANNEL")
            }
        }

        // Lets the category section retry its own load without reloading the podcast list.
        podcastAdapter.getPodcastCategoryAdapter().onGenreReloadWidgetClick = {
            if (mainActivity != null) {
                loadPodcastCategory()
            }
        }

        loadAll()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeServer(e: ChangeServerEvent) {
        loadAll()
    }

    override fun hasBottomTab(): Boolean {
        return true
    }

    private fun loadAll() {
        // A new requester comes first so the head request below starts paging from the beginning
        // for the new server.
        requester = createTopPodcastListRequester()
        tryRequest()
        loadPodcastCategory()
    }

    override fun onShowToUser() {
        super.onShowToUser()
        // Retries only when both parts are missing; for example, if categories came back empty but
        // the list loaded, showing the page again retries nothing.
        if (noCategory && noPodcastList) {
            tryRequest()
            loadPodcastCategory()
        }
    }

    private fun tryRequest() {
        requestDelegate.tryHeadRequest()
    }

    private fun tryMoreRequest() {
        requestDelegate.tryMoreRequest()
    }

    private fun loadPodcastCategory() {
        // Cleared before the request and set again only when the result has no categories.
        noCategory = false
        // The emitted value only triggers the work; the category request runs on an IO thread and
        // its result is handled on the main thread.
        disposableCategory = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map { CategoryRequester.createPodcastCategory().request() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { categoryBean: CategoryBean ->
                    if (categoryBean.result != null && categoryBean.result.size > 0) {
                        podcastAdapter.setPodcastCategoryData(categoryBean.result)
                    } else {
                        // Passing null clears any category data shown before.
                        podcastAdapter.setPodcastCategoryData(null)
                        noCategory = true
                    }
                })
    }

    companion object {
        /**
         * Log tag for the list data logged on a successful head request.
         */
        const val TG = "PodcastRecommendFragment"
    }
}
