package com.fm.widget

import android.view.View

/**
 * The one-time guide over the random-radio pager (layout_random_guide). A tap on it dismisses it;
 * onDismiss runs only when a shown guide is dismissed.
 */
class RandomGuideWidget(private val rootView: View, private val onDismiss: () -> Unit) {

    init {
        rootView.setOnClickListener { dismiss() }
    }

    fun show() {
        rootView.visibility = View.VISIBLE
    }

    fun dismiss() {
        if (!isShowing()) return
        rootView.visibility = View.GONE
        onDismiss()
    }

    fun isShowing(): Boolean = rootView.visibility == View.VISIBLE
}
