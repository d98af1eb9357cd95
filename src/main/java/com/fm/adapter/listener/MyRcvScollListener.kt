package com.fm.adapter.listener

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Remembers how far the user has scrolled a list: the number of rows up to the furthest one seen.
 */
class MyRcvScollListener : RecyclerView.OnScrollListener() {
    private var scrollCount = 0

    fun getScrollCount(): Int = scrollCount

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val seen = manager.findLastVisibleItemPosition() + 1
        if (seen > scrollCount) {
            scrollCount = seen
        }
    }
}
