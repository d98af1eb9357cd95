/*
 * Holds an expanded flag for an optional image; each click flips the flag and then passes the
 * image and new state to the callback.
 */
package com.fm.widget

import android.widget.ImageView

class SwitchButtonByImg(
        val imageView: ImageView?,
        onStateChanged: (img: ImageView, isExpanded: Boolean) -> Unit) {

    var isExpanded: Boolean = false

    init {
        imageView?.setOnClickListener {
            toggle()
            onStateChanged(imageView, isExpanded)
        }
    }

    fun toggle() {
        isExpanded = !isExpanded
    }
}
