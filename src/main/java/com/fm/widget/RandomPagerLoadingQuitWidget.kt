package com.fm.widget

import android.content.Context
import android.view.View
import com.fm.control.RandomTopicDataHelper
import com.internet.radio.fm.podcast.R

/**
 * Loading and error block of the random-radio pager (layout_random_loading_retry). Retry fetches
 * the first topics again (the result comes back on EventBus as RandomTopicEvent, like the pager's
 * own fetch); quit runs onQuit.
 */
class RandomPagerLoadingQuitWidget(context: Context?, private val rootView: View, private val onQuit: () -> Unit) {
    private val pbLoading: View = rootView.findViewById(R.id.pb_random_loading)
    private val llError: View = rootView.findViewById(R.id.ll_random_error)
    private val dataHelper = RandomTopicDataHelper()

    init {
        rootView.findViewById<View>(R.id.tv_random_retry).setOnClickListener {
            showLoading()
            dataHelper.fetch(false)
        }
        rootView.findViewById<View>(R.id.tv_random_quit).setOnClickListener { onQuit() }
    }

    fun showLoading() {
        rootView.visibility = View.VISIBLE
        pbLoading.visibility = View.VISIBLE
        llError.visibility = View.GONE
    }

    fun hideLoading() {
        rootView.visibility = View.GONE
    }

    fun showError() {
        rootView.visibility = View.VISIBLE
        pbLoading.visibility = View.GONE
        llError.visibility = View.VISIBLE
    }

    fun destroy() {
        dataHelper.release()
    }
}
