/*
 * Watches a RecyclerView laid out by a LinearLayoutManager and fires callbacks as the user
 * scrolls. When scrolling settles, it runs onLoadMore near the end of the list, and the scrolUp
 * callback when the last item is visible. The scrolToBottom callback runs on every upward scroll
 * step. revealCnt keeps the furthest last-visible position seen.
 */
package com.fm.adapter.listener

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.evrelia.common.utils.Logger

class UpwardScrollListener(val onLoadMore: () -> Unit) : RecyclerView.OnScrollListener() {
    private val TAG = "xm-RcvScoll"
    // Load more once the last visible item is within this many items of the end
    private val triggerPos = 18
    /**
     * Furthest last-visible position seen at any idle state; starts at 0 and only grows.
     */
    var revealCnt = 0

    private var scrolToBottom: (() -> Unit)? = null

    private var scrolUpListener: (() -> Unit)? = null

    fun setScrolToBottom(l: () -> Unit) {
        scrolToBottom = l
    }

    fun setScrolUpListener(l: () -> Unit) {
        scrolUpListener = l
    }

    fun onScrolToBottom() {
        scrolToBottom?.invoke()
    }

    fun onScrolUp() {
        scrolUpListener?.invoke()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Throws unless the layout manager is a LinearLayoutManager.
        val manager = recyclerView.layoutManager as LinearLayoutManager
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val lastpos = manager.findLastVisibleItemPosition()
            val itemCount = manager.itemCount
            Logger.log(TAG, "RcV listening...itemCount" + itemCount + ",lastpos" + lastpos)
            if (lastpos == itemCount - 1) {
                onScrolUp()
                Logger.log(TAG, "滑到了底部！！！")
            }
            // Example: with 50 items, an idle at lastpos 32 or later fires onLoadMore, and it
            // fires again on every idle there, so it must tolerate repeats. With no items, lastpos
            // is -1 and still triggers.
            if (lastpos >= itemCount - triggerPos) {
                Log.v(TAG, "RcV LoadMore...")
                onLoadMore.invoke()
            }
            if (revealCnt < lastpos) {
                revealCnt = lastpos
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        // Runs for each step where dy is negative, meaning the content moves toward the start.
        if (dy < 0) {
            onScrolToBottom()
        }
        super.onScrolled(recyclerView, dx, dy)
    }
}
