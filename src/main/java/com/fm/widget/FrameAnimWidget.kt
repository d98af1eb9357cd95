package com.fm.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.widget.ImageView

/**
 * Runs a frame animation (an animation-list drawable) on an ImageView drawn at the given alpha.
 * Stopping goes back to the first frame.
 */
class FrameAnimWidget(context: Context, private val imageView: ImageView, @DrawableRes animRes: Int, alpha: Float) {
    private val anim = ContextCompat.getDrawable(context, animRes) as AnimationDrawable

    init {
        imageView.setImageDrawable(anim)
        imageView.alpha = alpha
    }

    fun start() {
        anim.start()
    }

    fun stop() {
        anim.stop()
        anim.selectDrawable(0)
    }
}
