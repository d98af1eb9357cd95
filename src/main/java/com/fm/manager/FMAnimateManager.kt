/*
 * Keeps one popup window and two animators, a repeating pulse and a one-shot collect bounce, both
 * built by scale() as a 300 ms scale of X and Y up from 1. isAnimating reports only the collect
 * bounce, which clears itself when it ends. moveUp and moveDown slide a view by its translationY.
 */
package com.fm.manager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

/**
 * The animations of the collect button and its tips, and the popup windows they show in. destroy()
 * ends the animations and closes the window.
 */
class FMAnimateManager {
    private var window: PopupWindow? = null
    private var pulse: ObjectAnimator? = null
    private var collect: ObjectAnimator? = null

    /**
     * Outside-touchable and focusable, with a transparent background so a tap outside can dismiss
     * it. Only the latest window is kept for destroy().
     */
    fun createWindow(view: View, width: Int = ViewGroup.LayoutParams.WRAP_CONTENT): PopupWindow {
        val w = PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT)
        w.isOutsideTouchable = true
        w.isFocusable = true
        w.setBackgroundDrawable(ColorDrawable(0))
        window = w
        return w
    }

    /** A repeating pulse on [view] until stopAnimate(). */
    fun playAnimate(view: View) {
        // Stops any earlier pulse first, so only one runs at a time.
        stopAnimate()
        pulse = scale(view, 1.15f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    fun stopAnimate() {
        pulse?.cancel()
        pulse = null
    }

    /** One grow-and-back of the collect icon; [onEnd] runs when it ends. */
    fun startCollectAnimation(iv: ImageView, onEnd: Runnable) {
        collect = scale(iv, 1.3f).apply {
            // One repeat in REVERSE gives 1 to 1.3 and back to 1, 600 ms in all.
            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // onAnimationEnd also fires after cancel(), so destroy() runs onEnd and resets
                    // isAnimating too.
                    collect = null
                    onEnd.run()
                }
            })
            start()
        }
    }

    fun isAnimating(): Boolean = collect != null

    fun moveUp(view: View) {
        // A translationY of 0 puts the view back at its laid-out position.
        view.animate().translationY(0f).start()
    }

    /**
     * By default the view moves down by its own height, out of its slot.
     */
    fun moveDown(view: View, dy: Int = view.height) {
        view.animate().translationY(dy.toFloat()).start()
    }

    fun destroy() {
        stopAnimate()
        collect?.cancel()
        window?.dismiss()
        window = null
    }

    private fun scale(view: View, to: Float): ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, to), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, to))
            .setDuration(300)
}
