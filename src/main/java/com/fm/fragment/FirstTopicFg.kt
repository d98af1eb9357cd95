/*
 * Shows a two-column grid of topic categories for one named topic, with subclasses supplying the
 * requester that fetches them and the screen a tapped category opens. onCreateView reads the topic
 * name argument, builds the title bar, grid and reload widget, then starts the first load. load
 * runs the request on an IO thread and returns to the main thread, where it either fills the
 * adapter or shows the retry view. Tapping retry calls load again, and onDestroyView disposes any
 * running load.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fm.adapter.SecondTopicRVAdapter
import com.fm.bean.TopicsBean
import com.fm.net.FirstTopicRequester
import com.fm.tips.TitleBarBuilder
import com.fm.util.AdsHelper
import com.fm.util.adjustViewPadding
import com.fm.widget.ReloadWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class FirstTopicFg : BaseSupportFragment() {

    companion object {
        const val TG = "vz-FirstTopicFg"

        const val KEY_TOPIC_NAME = "topic_name"
    }

    // 标题
    private lateinit var name: String
    // 数据
    private var disposable: Disposable? = null
    // 列表
    private var rvSecondTopics: RecyclerView? = null
    /**
     * Created with the fragment, so loaded data stays on it while views are rebuilt.
     */
    private val adapterSecondTopics = SecondTopicRVAdapter(this)
    // 重试布局
    private var reloadWidget: ReloadWidget? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fg_second_topic, container, false)

        // Falls back to an empty title when arguments or the key are missing; name is lateinit, so
        // reading it before onCreateView, for example in getAdditionalPageInfo, throws.
        name = arguments?.getString(KEY_TOPIC_NAME, "") ?: ""

        // initView must run first: load reaches the reload widget through a null-safe call, so
        // loading before it exists would show no progress.
        initView(view)
        initData()

        return view
    }

    override fun getAdditionalPageInfo(): MutableMap<String, String> {
        val result = HashMap<String, String>()
        result["TOPIC_NAME"] = name
        return result
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter outlives the view, but these references are dropped and a load still
        // running is disposed.
        rvSecondTopics = null
        reloadWidget = null
        disposable?.dispose()
    }

    private fun initView(view: View) {
        TitleBarBuilder(view, this)
                .setTitle(name)
                .withBack()
                .build()

        // 列表
        rvSecondTopics = view.findViewById(R.id.rv_second_topic)
        adjustViewPadding(rvSecondTopics)
        rvSecondTopics!!.adapter = adapterSecondTopics
        val gridLayoutManager = GridLayoutManager(context, 2)
        rvSecondTopics!!.layoutManager = gridLayoutManager
        // Each tap shows a popup, opens the subclass's target screen, then records the category
        // name as a browse click.
        adapterSecondTopics.setOnItemClickListener { bean, _ ->
            AdsHelper.instance.showPopupWithoutRequest(9, null)
            intentToList(bean)

            val map = HashMap<String, String>()
            map["NAME"] = bean.category_name
            map["LOCATION"] = "ALL"
            UsageRecorder.recordEvent("/APP/BROWSE_CLICK", map)
        }

        // 重试布局
        val reloadView = view.findViewById<View>(R.id.root_reload)
        reloadWidget = ReloadWidget(this, reloadView)
        // Retry repeats the whole request from the loading state.
        reloadWidget!!.setOnReloadListener {
            load()
        }
    }

    private fun initData() {
        load()
    }

    fun load() {
        showLoading()

        // The emitted item is never used; it only triggers map so that createRequester().request()
        // runs on the IO scheduler.
        disposable = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map {
                    createRequester().request()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A failed result leaves the adapter's current data in place and only shows
                    // the retry view.
                    if (it.isSucessfull) {
                        showTopics(it.result)
                    } else {
                        showReload()
                    }
                }
    }

    private fun showLoading() {
        reloadWidget?.showLoading()
    }

    private fun showTopics(topics: List<TopicsBean.ResultBean.TopCategoriesBean>) {
        reloadWidget?.hide()

        adapterSecondTopics.setData(topics)
    }

    private fun showReload() {
        reloadWidget?.showReload()
    }

    /**
     * Called again on every load, so each retry gets the requester the subclass returns at that
     * moment.
     */
    abstract fun createRequester(): FirstTopicRequester
    abstract fun intentToList(bean: TopicsBean.ResultBean.TopCategoriesBean)
}
