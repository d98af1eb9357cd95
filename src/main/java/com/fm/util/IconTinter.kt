package com.fm.util

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView

/**
 * Colours a row's background by press state, or an icon by a colour.
 */
object IconTinter {

    fun tint(pressedColor: Int, normalColor: Int, view: View) {
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(pressedColor))
        states.addState(intArrayOf(), ColorDrawable(normalColor))
        view.background = states
    }

    fun setTint(view: ImageView, color: Int?) {
        if (color == null) view.clearColorFilter() else view.setColorFilter(color)
    }
}
