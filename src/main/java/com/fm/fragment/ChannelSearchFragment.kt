/*
 * Fills the podcast-channel tab of search results. The base class pages through the requester
 * returned by getPageListRequest, then calls onShowSearchList to replace the list or
 * onShowSearchMoreList to append more. Each item the adapter reports through its callback records
 * a usage event, and a click opens that channel's info screen.
 */
package com.fm.fragment

import android.util.Log
import android.view.LayoutInflater

import com.fm.act.SupportFragmentActivity
import com.fm.adapter.podcast.NormalPodcastAdapter
import com.fm.bean.podcast.PodcastBean
import com.fm.bean.podcast.PodcastSource
import com.fm.intent.IntentHelper
import com.fm.net.BasePageListRequest
import com.fm.net.podcast.createSearchPodcastRequester
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder

class ChannelSearchFragment : BaseSearchResultFragment<PodcastBean>() {
    private var adapter: NormalPodcastAdapter? = null

    /**
     * Created once per fragment, and the same requester is returned on every call.
     */
    private val request = createSearchPodcastRequester()

    override fun getExposureType(): String {
        return "channel"
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_result_search
    }

    override fun initData(inflater: LayoutInflater) {
        // The adapter calls this lambda with an item's holder to log its exposure.
        adapter = NormalPodcastAdapter(this) { holder ->
            val map = HashMap<String, String>()
            map["SOURCE"] = PodcastSource.SEARCH_CHANNEL.name
            // A null podcast id is logged as the text "null".
            map["ID"] = holder.podcastBean?.podcast_id.toString()
            UsageRecorder.recordEvent("/APP/PODCAST/CHANNEL_SHOW", map)
        }

        recyclerView?.adapter = adapter

        adapter?.onItemClickListener = { _, bean ->
            pvClickItem("channel")
            IntentHelper.startPodcastChannelInfoFragment(activity as SupportFragmentActivity?, bean?.podcast_id, "SEARCH_CHANNEL")
        }
        // The base setup runs last, after the adapter is attached and its click listener is set.
        super.initData(inflater)
    }

    override fun onShowSearchList(list: List<PodcastBean>) {
        super.onShowSearchList(list)
        // A first page replaces the adapter contents with a mutable copy of the results.
        adapter?.setList(list.toMutableList())
        Log.i("search_dbg", "channel onShowSearchList")
    }

    override fun onShowSearchMoreList(list: List<PodcastBean>) {
        // Later pages are appended to what is already shown.
        adapter?.addList(list)
    }

    override fun onRequestHeadFaild() {
        Log.i("search_dbg", " channel fail")
    }

    override fun getPageListRequest(): BasePageListRequest<PodcastBean> {
        return request
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapter with the view; the safe calls above then make late results a no-op.
        adapter = null
    }
}
