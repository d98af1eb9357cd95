package com.fm.widget

import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewStub

/**
 * The "no result" page of a search or list (layout_search_empty), inflated from its ViewStub the
 * first time it is shown.
 */
class SearchEmptyWidget(private val viewStub: ViewStub) {
    private var rootView: View? = null

    fun show(fg: Fragment) {
        if (!fg.isAdded) return
        val root = rootView ?: viewStub.inflate()
        rootView = root
        root.visibility = View.VISIBLE
    }

    fun hide() {
        rootView?.visibility = View.GONE
    }
}
