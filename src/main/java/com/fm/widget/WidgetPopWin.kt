/*
 * Inflates a layout into a focusable, wrap-content PopupWindow with a white background and shows
 * it below an anchor view. showAsDropDown returns the WidgetPopWin, and setOnClick on it wires
 * child views to callbacks. contentView and window are set only in showAsDropDown, so an instance
 * made any other way has uninitialized lateinit fields.
 */
package com.fm.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.annotation.LayoutRes
import android.support.v4.widget.PopupWindowCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class WidgetPopWin {
    private lateinit var contentView: View
    lateinit var window: PopupWindow

    /**
     * Returns this so several ids can be chained; the callback gets the window so it can dismiss
     * it.
     */
    fun setOnClick(id: Int, l: (id: Int, win: PopupWindow) -> Unit): WidgetPopWin {
        contentView.findViewById<View>(id).setOnClickListener { v ->
            l(id, window)
        }
        return this
    }

    companion object {
        fun showAsDropDown(anchor: View, @LayoutRes idLayout: Int, xoff: Int = 0, yoff: Int = 0, gravity: Int = Gravity.START): WidgetPopWin {
            val popWin = WidgetPopWin()
            val inflater = LayoutInflater.from(anchor.context)
            popWin.contentView = inflater.inflate(idLayout, null, false)
            popWin.window = PopupWindow(popWin.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

            popWin.window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popWin.window.elevation = 30F
            }

            popWin.window.isOutsideTouchable = false
            // Zero specs are UNSPECIFIED, so measuredWidth is the content's natural width before
            // the window is shown.
            popWin.contentView.measure(0, 0)

            // End-aligned popups are shifted left by their own width
            var w = 0
            if (Gravity.END == gravity) {
                w = popWin.contentView.measuredWidth
            }

            // For example, with xoff 0 and 200px-wide content under END gravity, the x offset
            // passed is -200.
            PopupWindowCompat.showAsDropDown(popWin.window, anchor, xoff - w, yoff, gravity)
            return popWin
        }
    }
}
