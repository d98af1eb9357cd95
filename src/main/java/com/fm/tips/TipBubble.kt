package com.fm.tips

import android.support.annotation.DrawableRes
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * A small icon tip laid over the top corner of a page's root; a tap runs the given action. Every
 * TipBubble of the same root works on the same icon.
 */
class TipBubble(root: View, fragment: Fragment) {
    private val icon: ImageView = root.findViewWithTag(TAG) ?: ImageView(root.context).also {
        it.tag = TAG
        it.visibility = View.GONE
        (root as? ViewGroup)?.addView(it, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setIcon(@DrawableRes res: Int, onClick: View.OnClickListener): TipBubble {
        icon.setImageResource(res)
        icon.setOnClickListener(onClick)
        return this
    }

    fun show() {
        icon.visibility = View.VISIBLE
    }

    fun hide() {
        icon.visibility = View.GONE
    }

    private companion object {
        const val TAG = "TipBubble"
    }
}
