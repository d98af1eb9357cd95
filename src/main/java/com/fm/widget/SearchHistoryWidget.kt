/*
 * Loads the saved search history into a LimitSizeQueue that is wrapped by a SearchHistoryAdapter.
 * Deletes, clicks and new searches all change that queue, and each one saves queue.getList()
 * through SettingPre. show() attaches the adapter to the RecyclerView and makes the list visible.
 * onSearched() detaches the adapter and hides the list, and onDestroy() only detaches it.
 */
package com.fm.widget

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.daltedex.business.base.BBaseFragment
import com.fm.adapter.SearchHistoryAdapter
import com.fm.util.SettingPre
import com.fm.util.LimitSizeQueue
import com.evrelia.common.UsageRecorder
import java.util.ArrayList

/**
 * Shows saved search queries and writes the list back to SettingPre after every change, so the
 * stored history matches what is displayed.
 */
class SearchHistoryWidget(private val recyclerView: RecyclerView, inflater: LayoutInflater) : FragmentWidget {

    var onItemClickListener: SearchHistoryAdapter.OnItemClickListener? = null

    /**
     * Built once at construction. A null stored history starts as an empty list, and the usage
     * event reports how many entries were loaded.
     */
    val historyAdapter: SearchHistoryAdapter =
        (SettingPre.getHistoryOfSearch() ?: ArrayList()).let {
            LimitSizeQueue(it)
        }.run {
            UsageRecorder.recordEventWithValue("/APP/SEARCH_HISTORY_NUM", size().toString())
            SearchHistoryAdapter(inflater, this)
        }.apply {
            setOnItemDeleteListener(object : SearchHistoryAdapter.OnItemDeleteListener {
                override fun onItemDelete(position: Int, key: String) {
                    removeItem(position)
                    // The save reads the queue after removeItem, so the stored list matches the
                    // queue after the removal.
                    SettingPre.setHistoryOfSearch(queue.getList())
                    UsageRecorder.recordEventSimple("/APP/SEARCH_HISTORY_DELETE")
                }
            })
            setOnItemClickListener(object : SearchHistoryAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, key: String) {
                    // a clicked entry becomes the most recent one
                    queue.top(position)
                    SettingPre.setHistoryOfSearch(queue.getList())
                    // The outer listener gets the index from before queue.top reordered the
                    // entries, so key is the value that still identifies the clicked query.
                    onItemClickListener?.onItemClick(position, key)
                }
            })
        }

    fun onSearched(query: String) {
        // The adapter stays detached until the next show() sets it again, so the new query is not
        // bound while it is added.
        recyclerView.adapter = null
        historyAdapter.queue.add(query)
        recyclerView.visibility = View.GONE
        SettingPre.setHistoryOfSearch(historyAdapter.queue.getList())
    }

    override fun show(fg: BBaseFragment) {
        recyclerView.visibility = View.VISIBLE
        recyclerView.adapter = historyAdapter
    }

    override fun hide() {
        recyclerView.visibility = View.GONE
    }

    override fun isShow(): Boolean {
        // Visibility is the only state read, so hide() and onSearched() both make this return
        // false.
        return recyclerView.visibility == View.VISIBLE
    }

    override fun onDestroy() {
        recyclerView.adapter = null
    }
}
