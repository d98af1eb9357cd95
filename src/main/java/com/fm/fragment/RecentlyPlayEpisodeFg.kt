/*
 * Reloads the recent episodes from ObjectBox on each resume, so plays made while another page was
 * in front show up on return. An empty result shows the empty layout, whose button opens the main
 * page on its podcast tab. Otherwise the list goes into an adapter that is made once per view and
 * afterwards only has its data replaced.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fm.adapter.EpisodeSimpleStationRcvAdapter
import com.fm.config.AdSpaces
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.RecentPlayEpisodeEntity
import com.fm.intent.IntentHelper
import com.fm.player.PlaySource
import com.internet.radio.fm.podcast.R

/**
 * The "Episodes" tab of the recent plays: the episodes played lately, newest first; a tap plays one again.
 */
class RecentlyPlayEpisodeFg : BaseSupportFragment() {
    private var rootView: View? = null
    private var emptyLayout: View? = null
    private var rcView: RecyclerView? = null
    private var rcvAdapter: EpisodeSimpleStationRcvAdapter<RecentPlayEpisodeEntity>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fg_recently_play, container, false)
        emptyLayout = rootView?.findViewById(R.id.ll_recent_empty)
        rcView = rootView?.findViewById(R.id.rcv_recently_play)
        rootView?.findViewById<View>(R.id.btn_recently_empty)?.setOnClickListener {
            IntentHelper.startMainFragment(mainActivity, "podcast")
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        loadRecentPlays()
    }

    override fun onDestroyView() {
        // Detaches the adapter before destroying it and drops every view reference, so nothing
        // keeps the destroyed view alive.
        rcView?.adapter = null
        rcvAdapter?.onDestroy()
        rcvAdapter = null
        rootView = null
        rcView = null
        emptyLayout = null
        super.onDestroyView()
    }

    private fun loadRecentPlays() {
        val dataList = ObjectBoxManager.findRecentPlayEpisodeStations()
        emptyLayout?.visibility = if (dataList.isEmpty()) View.VISIBLE else View.GONE
        rcView?.visibility = if (dataList.isEmpty()) View.GONE else View.VISIBLE
        // With nothing to show, the adapter is left untouched.
        if (dataList.isEmpty()) return
        // Reuses the adapter if there is one; a new one gets the station-list ad space and the
        // recent-play source.
        val adapter = rcvAdapter ?: EpisodeSimpleStationRcvAdapter<RecentPlayEpisodeEntity>(context!!, AdSpaces.stationList.spaceId(), PlaySource.RECENT_PLAY_LIST)
        adapter.stationList = dataList
        // The layout manager and adapter are attached only the first time. After onDestroyView
        // clears rcvAdapter, the next resume builds a fresh adapter for the new RecyclerView.
        if (rcvAdapter == null) {
            rcvAdapter = adapter
            rcView?.layoutManager = LinearLayoutManager(context)
            rcView?.adapter = adapter
        }
    }
}
