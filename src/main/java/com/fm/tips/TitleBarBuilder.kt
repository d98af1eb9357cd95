/*
 * Looks up the four title-bar views once, at construction, then lets a page set them through
 * chained setters that each return the builder. Every lookup and call is null-safe, so a null root
 * or a missing view makes a setter a no-op. build() reads the back flag only when it runs, so a
 * later withBack() still shows the button.
 */
package com.fm.tips

import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fm.fragment.BaseSupportFragment
import com.internet.radio.fm.podcast.R

/**
 * Binds a page's title bar (layout_title_bar: iv_back, tv_title, iv_share, iv_feedback) found in
 * [root]. Each setter applies at once. The back button closes the page; build() hides it unless
 * withBack() was called.
 */
class TitleBarBuilder(private val root: View?, private val fragment: Fragment) {
    private val ivBack: ImageView? = root?.findViewById(R.id.iv_back)
    private val tvTitle: TextView? = root?.findViewById(R.id.tv_title)
    private val ivShare: ImageView? = root?.findViewById(R.id.iv_share)
    private val ivFeedback: ImageView? = root?.findViewById(R.id.iv_feedback)
    /**
     * Set only by withBack(), which setBackIcon() also calls; build() reads it.
     */
    private var back = false

    interface OnFeedbackClickListener {
        fun feedbackOnclick(rootView: View, channelId: Int?)
    }

    init {
        ivBack?.setOnClickListener {
            // A BaseSupportFragment pops itself; any other fragment forwards to its activity's
            // back press, and nothing happens when it has no activity.
            if (fragment is BaseSupportFragment) fragment.pop() else fragment.activity?.onBackPressed()
        }
    }

    fun setTitle(@StringRes title: Int): TitleBarBuilder {
        tvTitle?.setText(title)
        return this
    }

    fun setTitle(title: String?): TitleBarBuilder {
        tvTitle?.text = title
        return this
    }

    fun setTitleWithColor(@StringRes title: Int, color: Int): TitleBarBuilder {
        tvTitle?.setText(title)
        tvTitle?.setTextColor(color)
        return this
    }

    /** Shows or hides the page's title container. */
    fun showTitleBar(@IdRes containerId: Int, show: Boolean): TitleBarBuilder {
        // Looked up on each call, since the container is not among the cached views.
        root?.findViewById<View>(containerId)?.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    fun withBack(): TitleBarBuilder {
        back = true
        ivBack?.visibility = View.VISIBLE
        return this
    }

    fun setBackIcon(@DrawableRes icon: Int): TitleBarBuilder {
        ivBack?.setImageResource(icon)
        return withBack()
    }

    fun showShareButton(): TitleBarBuilder {
        ivShare?.visibility = View.VISIBLE
        return this
    }

    fun setShareClickListener(onClick: () -> Unit): TitleBarBuilder {
        ivShare?.setOnClickListener { onClick() }
        return this
    }

    /**
     * rootView and channelId are captured here and passed unchanged on every tap.
     */
    fun setFeedbackListener(rootView: View, channelId: Int?, listener: OnFeedbackClickListener): TitleBarBuilder {
        ivFeedback?.visibility = View.VISIBLE
        ivFeedback?.setOnClickListener { listener.feedbackOnclick(rootView, channelId) }
        return this
    }

    fun build() {
        if (!back) ivBack?.visibility = View.GONE
    }
}
