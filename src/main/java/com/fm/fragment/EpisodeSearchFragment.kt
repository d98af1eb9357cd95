/*
 * Supplies the base search result page with its episode requester, layout and exposure type, and
 * puts the results into a NormalEpisodeAdapter: the first page replaces the list and each later
 * page is appended.
 */
package com.fm.fragment

import android.view.LayoutInflater
import com.fm.adapter.podcast.NormalEpisodeAdapter
import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.net.BasePageListRequest
import com.fm.net.podcast.createSearchEpisodeRequester
import com.internet.radio.fm.podcast.R

/**
 * The "Episodes" tab of the search results: a tapped episode plays at once.
 */
class EpisodeSearchFragment : BaseSearchResultFragment<BasePodcastEpisodeBean>() {
    private var adapter: NormalEpisodeAdapter? = null

    /**
     * One requester for the page's whole life, so its paging carries over from one page of results
     * to the next.
     */
    private val request = createSearchEpisodeRequester()

    override fun getExposureType(): String {
        return "episode"
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_result_search
    }

    override fun initData(inflater: LayoutInflater) {
        // The adapter is attached before super.initData runs, so results the base class delivers
        // afterwards already have a list to go into.
        adapter = NormalEpisodeAdapter(this, "SEARCH_EPISODE")
        recyclerView?.adapter = adapter
        // A click only calls pvClickItem with "episode"; the adapter handles the play itself.
        adapter?.onItemClickListener = { _, _ -> pvClickItem("episode") }
        super.initData(inflater)
    }

    override fun onShowSearchList(list: List<BasePodcastEpisodeBean>) {
        super.onShowSearchList(list)
        adapter?.setList(list.toMutableList())
    }

    override fun onShowSearchMoreList(list: List<BasePodcastEpisodeBean>) {
        // No super call here, unlike onShowSearchList.
        adapter?.addList(list)
    }

    override fun getPageListRequest(): BasePageListRequest<BasePodcastEpisodeBean> {
        return request
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After the view is gone, results that arrive later are dropped by the safe calls.
        adapter = null
    }
}
