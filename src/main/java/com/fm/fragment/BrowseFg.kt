/*
 * Shows a list of topics fetched from the network in a recycler view, with a reload widget
 * covering the list while loading and after a failed request. onCreateView builds the views, wires
 * the adapter's click callbacks, starts the first load and registers for EventBus events, where a
 * country change triggers another load. onDestroyView records which topics were visible, then
 * releases the views, disposes any pending request and unregisters. The nullable view fields are
 * shared between the asynchronous load result and teardown.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fm.adapter.TopicsRVAdapter
import com.fm.adapter.listener.MyRcvScollListener
import com.fm.bean.TopicsBean
import com.fm.event.AddressEvent
import com.fm.intent.IntentHelper
import com.fm.net.TopicsRequester
import com.fm.util.MyAssert
import com.fm.util.adjustViewPadding
import com.fm.view.TracerRecyclerView
import com.fm.widget.ReloadWidget
import com.fm.tips.TitleBarBuilder
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BrowseFg : BaseSupportFragment() {
    private val TAG = "xx-BrowseFg"
    private var rcView: TracerRecyclerView? = null
    private var adapterTopics: TopicsRVAdapter? = null
    private var disposable: Disposable? = null
    private var reloadWidget: ReloadWidget? = null


    companion object {
        private const val KEY_SHOW_TITLE = "SHOW_TITLE"

        /**
         * The flag is stored in the arguments bundle so it stays with the fragment, and
         * isShowTitle reads it back.
         */
        fun newInstance(showTitle: Boolean = true): BrowseFg {
            val fragment = BrowseFg()
            val bundle = Bundle()
            bundle.putBoolean(KEY_SHOW_TITLE, showTitle)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fg_browse, container, false)
        this.initViews(root)
        this.initData(inflater)
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before rcView and adapterTopics are cleared below, because it reads the layout
        // manager and the adapter list.
        countShowItem()

        rcView?.adapter = null
        rcView = null

        adapterTopics = null

        reloadWidget = null

        // Disposing stops a pending request from delivering its result to a torn-down view.
        disposable?.dispose()
        disposable = null

        EventBus.getDefault().unregister(this)
    }

    /**
     * 记录当前可见的分类
     */
    private fun countShowItem() {

        // If the last visible position is 4, count is 5 and items 0 to 4 are recorded. When
        // nothing is visible, the position is -1, so count is 0 and nothing is recorded.
        val count = (rcView?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
        for (i in 0 until count) {
            UsageRecorder.recordEventWithValue(
                "/APP/BROWSE_TOPIC_SHOW",
                adapterTopics?.list?.get(i)?.name
            )
            Logger.log(TAG, "可见的分类：${adapterTopics?.list?.get(i)?.name}")
        }
    }

    /**
     * Created once per fragment instance and added again to each newly created recycler view.
     */
    private val scrollListener = MyRcvScollListener()

    private fun initViews(rootView: View) {
        TitleBarBuilder(rootView, this).showTitleBar(R.id.root_tittle_page, isShowTitle()).setTitle(R.string.genre)
            .withBack().build()

        reloadWidget = ReloadWidget(this, rootView.findViewById(R.id.root_reload))
        // Reload goes through load, which shows the loading state again before the new request.
        reloadWidget!!.setOnReloadListener { load() }

        rcView = rootView.findViewById(R.id.rcv_browser)
        adjustViewPadding(rcView)
        rcView!!.addOnScrollListener(scrollListener)

        rcView!!.layoutManager = LinearLayoutManager(context)
        // These tracer callbacks only log positions and hidden state.
        rcView!!.setTracerListener(object : TracerRecyclerView.OnTracerListener {
            override fun onLastVisibleChanged(i: Int) {}

            override fun onFirstVisibleChanged(i: Int) {
                Logger.log(TAG, "onRecyclerViewTracerScrolled $i")
            }

            override fun onDetached(i: Int) {
                Logger.log(TAG, "onRecyclerViewTracerScrolled " + i + " " + isHidden)
            }
        })
    }


    private fun initData(inflater: LayoutInflater) {
        adapterTopics = TopicsRVAdapter(inflater, this)
        rcView!!.adapter = adapterTopics
        // Opens the second-level genre screen and records the click with the category name and a
        // fixed HOME location.
        adapterTopics!!.lSecondTopic = { bean, _ ->
            IntentHelper.startSecondGenreFg(mainActivity, bean)

            // 统计
            val map = HashMap<String, String>()
            val categoryName = bean.category_name
            map.put("NAME", categoryName)
            map.put("LOCATION", "HOME")
            UsageRecorder.recordEvent("/APP/BROWSE_CLICK", map)
        }

        // Only a positive topic_id is handled. A list-style item, or any item named Music, opens
        // the first-topic screen, and every other item opens the second genre screen. The click is
        // recorded even if mainActivity is null and nothing opens.
        adapterTopics!!.lMoreClick = { bean, _, isList ->

            if (bean.topic_id > 0) {
                UsageRecorder.recordEventWithValue("/APP/BROWSE_TOPIC_CLICK", bean.name)

                val activity = mainActivity
                if (activity != null) {
                    if (isList) {
                        IntentHelper.startFMFirstTopicFg(activity, bean.topic_id, bean.name)

                        Logger.log(TAG, bean.topic_id.toString() + "  " + bean.name)
                    } else {
                        if (bean.name == "Music") {
                            IntentHelper.startFMFirstTopicFg(activity, bean.topic_id, bean.name)
                            Logger.log(TAG, bean.topic_id.toString() + "  " + bean.name)
                        } else {
                            IntentHelper.startSecondGenreFromFirstTopicFg(activity, bean)
                            Logger.log(TAG, bean.topic_id.toString() + "  " + bean.name)
                        }

                    }
                }
            } else {
                // A topic_id of zero or less is treated as an unexpected state.
                MyAssert.fail()
            }


        }

        // Loading starts only after the adapter and its callbacks are attached, so the first
        // result goes to a fully wired adapter.
        load()
    }

    private fun load() {
        showLoading()

        // The request runs off the main thread, and the result is observed on the main thread
        // because it updates views. The single emitted value only triggers the request. An
        // earlier load still running is disposed, so its result cannot arrive last.
        disposable?.dispose()
        disposable = Observable.just("")
            .subscribeOn(Schedulers.io())
            .map { TopicsRequester.create().request() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<TopicsBean> {
                override fun accept(bean: TopicsBean) {
                    // On failure the list stays invisible from showLoading, and only the reload
                    // prompt is shown.
                    if (bean.isSucessful) {
                        showTopics(bean.result)
                    } else {
                        showReload()
                    }
                }
            })
    }

    /**
     * 处理切换国家事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeCountry(event: AddressEvent) {
        // Delivered on the main thread because load changes view visibility right away.
        load()
    }

    private fun showLoading() {
        rcView?.visibility = View.INVISIBLE

        reloadWidget?.showLoading()
    }

    private fun showTopics(list: List<TopicsBean.ResultBean>) {

        rcView?.visibility = View.VISIBLE

        reloadWidget?.hide()

        // Setting the list hands the new topics to the adapter and replaces any earlier result.
        adapterTopics?.list = list
    }

    private fun showReload() {
        reloadWidget?.showReload()
    }

    private fun isShowTitle(): Boolean {
        // Returns true when there are no arguments or the key is missing.
        return arguments?.getBoolean(KEY_SHOW_TITLE, true) ?: true
    }
}
