/*
 * Toggles a spinner: show starts an endless centred rotation on the image, and hide clears the
 * rotation and takes the view out of layout.
 */
package com.fm.widget

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

/**
 * Shows an ImageView spinning about its centre, and hides it again.
 */
class CircleLoadingWidget(private val ivLoading: ImageView) {

    fun show() {
        ivLoading.visibility = View.VISIBLE
        // Pivots at half the view's own width and height, turns once per 1000 ms at constant speed
        // and repeats until hide clears it.
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 1000
        rotate.repeatCount = Animation.INFINITE
        rotate.interpolator = LinearInterpolator()
        ivLoading.startAnimation(rotate)
    }

    fun hide() {
        ivLoading.clearAnimation()
        ivLoading.visibility = View.GONE
    }
}
