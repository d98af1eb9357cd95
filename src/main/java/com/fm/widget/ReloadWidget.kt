package com.fm.widget

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.internet.radio.fm.podcast.R

/**
 * The loading / retry block of a list page (layout_reload). It starts hidden; a retry tap switches
 * to loading and then calls the reload listener while the fragment is still added.
 */
class ReloadWidget(private val fg: Fragment, private val rootView: View) {
    private val pbLoading: ProgressBar = rootView.findViewById(R.id.pb_reload_loading)
    private val tvReload: TextView = rootView.findViewById(R.id.tv_reload)
    private var onReload: (() -> Unit)? = null
    private var loaded = false

    val isReloadShowing: Boolean
        get() = rootView.visibility == View.VISIBLE && tvReload.visibility == View.VISIBLE

    init {
        tvReload.setOnClickListener {
            showLoading()
            if (fg.isAdded) onReload?.invoke()
        }
    }

    fun setOnReloadListener(listener: () -> Unit) {
        onReload = listener
    }

    fun showLoading() {
        loaded = false
        rootView.visibility = View.VISIBLE
        pbLoading.visibility = View.VISIBLE
        tvReload.visibility = View.GONE
    }

    fun showReload() {
        loaded = false
        rootView.visibility = View.VISIBLE
        pbLoading.visibility = View.GONE
        tvReload.visibility = View.VISIBLE
    }

    /** Hides the block because the content is there. */
    fun hide() {
        loaded = true
        rootView.visibility = View.GONE
    }

    fun isLoaded(): Boolean = loaded
}
