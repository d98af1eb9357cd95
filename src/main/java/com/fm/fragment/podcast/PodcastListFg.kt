/*
 * Shows one category's podcasts as a paged list, built from the category id and title that
 * newInstance puts in the arguments. onCreateView reads them, initView wires the title bar, scroll
 * listener, adapter, state widgets and paging requester, and initData registers the head and more
 * listeners on requestDelegate before starting the first load. A head request rewinds paging and
 * either fills the list (or the empty widget) or shows the reload widget, whose retry runs the
 * head request again. Further pages come from the scroll listener and are appended to the adapter.
 * onDestroyView detaches the adapter and destroys the delegate.
 */
package com.fm.fragment.podcast

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fm.adapter.listener.UpwardScrollListener
import com.fm.adapter.podcast.NormalPodcastAdapter
import com.fm.tips.TitleBarBuilder
import com.fm.bean.podcast.PodcastBean
import com.fm.bean.podcast.PodcastSource
import com.fm.fragment.BaseSupportFragment
import com.fm.intent.IntentHelper
import com.fm.manager.HeadRequestListener
import com.fm.manager.MoreRequestListener
import com.fm.manager.RequestDelegate
import com.fm.net.RequestResultBean
import com.fm.net.podcast.PodcastPageListRequest
import com.fm.net.podcast.createTopCategoryPodcastRequester
import com.fm.util.adjustViewPadding
import com.fm.widget.ListTailWidget
import com.fm.widget.ReloadWidget
import com.fm.widget.SearchEmptyWidget
import com.evrelia.common.UsageRecorder
import com.internet.radio.fm.podcast.R

class PodcastListFg : BaseSupportFragment() {

    private var categoryId = 0
    private var categoryTitle: String? = null
    private var episodeRecyclerView: RecyclerView? = null
    private var scrollListener: UpwardScrollListener? = null
    /**
     * lateinit: it is assigned in initView and read in initData and onDestroyView, so it must not
     * be touched before onCreateView has run.
     */
    private lateinit var normalPodcastAdapter: NormalPodcastAdapter
    private var reloadWidget: ReloadWidget? = null
    private var emptyWidget: SearchEmptyWidget? = null
    private var listTailWidget: ListTailWidget? = null
    /**
     * lateinit, but the scroll callbacks built earlier in initView only read it when they fire, so
     * assigning it at the end of initView is early enough.
     */
    private lateinit var requester: PodcastPageListRequest

    /**
     * Drives both the first-page (head) and next-page (more) loads through the listeners set in
     * initData, and is released in onDestroyView.
     */
    private val requestDelegate = RequestDelegate<RequestResultBean<List<PodcastBean>>>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without arguments (not built through newInstance) the category id falls back to 0.
        categoryId = arguments?.getInt(ARG_CATEGORY_ID) ?: 0
        categoryTitle = arguments?.getString(ARG_CATEGORY_TITLE)
        val root = inflater.inflate(R.layout.fg_episode_list, container, false)
        initView(root)
        initData()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter and the held widgets lets the view tree be released while the
        // fragment instance lives on.
        episodeRecyclerView?.adapter = null
        episodeRecyclerView = null
        scrollListener = null
        normalPodcastAdapter.setList(null)
        reloadWidget = null
        requestDelegate.destroy()
        emptyWidget = null
        listTailWidget = null
    }

    private fun initView(root: View) {
        TitleBarBuilder(root, this).setTitle(categoryTitle).withBack().build()
        // The main callback asks for another page only while the requester reports more pages, so
        // no request is sent after the last page.
        scrollListener = UpwardScrollListener {
            if (requester.hasMorePage()) {
                tryMoreRequest()
            }
        }.apply {
            setScrolToBottom { listTailWidget?.hide() }
            // Chooses the tail state: a loading indicator while pages remain, otherwise the end
            // marker.
            setScrolUpListener {
                if (requester.hasMorePage()) {
                    listTailWidget?.showLoading()
                } else {
                    listTailWidget?.showEnd()
                }
            }
        }
        // This callback records a usage event for a podcast.
        normalPodcastAdapter = NormalPodcastAdapter(this) {
            val params = HashMap<String, String>()
            // For example, the title "News" gives "CATEGORY_News"; a null title gives
            // "CATEGORY_null".
            params["SOURCE"] = "${PodcastSource.CATEGORY.name}_${categoryTitle}"
            // The safe call yields null when podcastBean is null, and toString then records the
            // text "null" instead of throwing.
            params["ID"] = it.podcastBean?.podcast_id.toString()
            UsageRecorder.recordEvent("/APP/PODCAST/CHANNEL_SHOW", params)
        }
        episodeRecyclerView = root.findViewById<RecyclerView>(R.id.episode_list)
        adjustViewPadding(episodeRecyclerView)
        episodeRecyclerView?.apply {
            layoutManager = LinearLayoutManager(this@PodcastListFg.context)
            adapter = normalPodcastAdapter
            scrollListener?.let { addOnScrollListener(it) }
        }

        reloadWidget = ReloadWidget(this, root.findViewById(R.id.root_reload)).apply {
            // Retry reruns the head request, which rewinds paging to the first page.
            setOnReloadListener {
                tryRequest()
            }
        }
        listTailWidget = ListTailWidget(this, root.findViewById(R.id.list_tail))

        requester = createTopCategoryPodcastRequester(categoryId)
        emptyWidget = SearchEmptyWidget(root.findViewById(R.id.vs_search_empty))
    }

    private fun initData() {
        requestDelegate.apply {

            setHeadRequestListener(object : HeadRequestListener<RequestResultBean<List<PodcastBean>>> {
                override fun onHeadRequestBegin() {
                    showLoading()
                }

                // Only a result for which isSuccessfull() is true should lead to
                // onHeadRequestSuccess; the other outcome has its own handler,
                // onHeadRequestFailed.
                override fun onHeadRequestResult(result: RequestResultBean<List<PodcastBean>>): Boolean {
                    return result.isSuccessfull()
                }

                // Visibility is switched before the data is set, and the adapter gets its own
                // mutable copy of the page so that later addList calls can extend it.
                override fun onHeadRequestSuccess(result: RequestResultBean<List<PodcastBean>>) {
                    showStationList(result.data)
                    normalPodcastAdapter.setList(result.data.toMutableList())
                }

                override fun onDoHeadRequest(): RequestResultBean<List<PodcastBean>> {
                    // Rewinds paging so a head request (first load or reload) always fetches the
                    // first page. requestNextPage then continues from the offset this leaves.
                    requester.resetOffsetOfPage()
                    return requester.request()
                }

                override fun onHeadRequestFailed(result: RequestResultBean<List<PodcastBean>>) {
                    showReload()
                }
            })

            setMoreRequestListener(object : MoreRequestListener<RequestResultBean<List<PodcastBean>>> {
                override fun onMoreRequestResult(result: RequestResultBean<List<PodcastBean>>): Boolean {
                    return result.isSuccessfull()
                }

                override fun onDoMoreRequest(): RequestResultBean<List<PodcastBean>> {
                    return requester.requestNextPage()
                }

                override fun onMoreRequestSuccess(result: RequestResultBean<List<PodcastBean>>) {
                    // Appends to the list loaded by the head request rather than replacing it.
                    normalPodcastAdapter.addList(result.data)
                    listTailWidget?.hide()
                }
            })
        }

        // The channel screen is opened only while mainActivity is non-null, and it is given a
        // source tag that starts with CATEGORY_ followed by the title.
        normalPodcastAdapter.onItemClickListener = { _, bean ->
            mainActivity?.also {
                IntentHelper.startPodcastChannelInfoFragment(it, bean?.podcast_id, "CATEGORY_${categoryTitle}")
            }
        }
        // Called last, so the listeners above are in place before the first load starts.
        tryRequest()
    }

    private fun tryRequest() {
        requestDelegate.tryHeadRequest()
    }

    private fun tryMoreRequest() {
        requestDelegate.tryMoreRequest()
    }

    /**
     * Hides the list and the tail so only the loading indicator shows during a head request.
     */
    private fun showLoading() {
        episodeRecyclerView?.visibility = View.GONE
        reloadWidget?.showLoading()
        emptyWidget?.hide()
        listTailWidget?.hide()
    }

    /**
     * The list tail is left as it is here, unlike in showLoading.
     */
    private fun showReload() {
        episodeRecyclerView?.visibility = View.GONE
        reloadWidget?.showReload()
        emptyWidget?.hide()
    }

    /**
     * An empty first page keeps the list visible but shows the empty widget over it.
     */
    private fun showStationList(data: List<PodcastBean>) {
        episodeRecyclerView?.visibility = View.VISIBLE
        reloadWidget?.hide()
        if (data.isEmpty()) {
            emptyWidget?.show(this)
        } else {
            emptyWidget?.hide()
        }
    }

    companion object {
        private const val LOG_TAG = "xx-PodcastListFg"
        private const val ARG_CATEGORY_ID = "CATEGORY_ID"
        private const val ARG_CATEGORY_TITLE = "CATEGORY_TITLE"

        /**
         * The only path that sets both arguments; a fragment built any other way falls back to id
         * 0 and a null title.
         */
        fun newInstance(category_id: Int, title: String): PodcastListFg =
            PodcastListFg().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CATEGORY_ID, category_id)
                    putString(ARG_CATEGORY_TITLE, title)
                }
            }
    }
}
