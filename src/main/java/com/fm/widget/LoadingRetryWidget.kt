/*
 * isError is the only state; showLoading, showError and showNext each set it, then toggle the
 * spinner and the collect button. The next button's click checks isError, so this listener retries
 * only while the error state is shown and ignores taps otherwise.
 */
package com.fm.widget

import android.support.annotation.DrawableRes
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

/**
 * The play panel's next button in three states: loading (a spinner over the button, the collect
 * button hidden), error (a tap on the button retries) and next.
 */
class LoadingRetryWidget(
    private val ivLoading: ImageView,
    private val btnNext: View,
    private val vCollection: View,
    @DrawableRes loadingRes: Int
) {
    private var isError = false
    private var onRetry: (() -> Unit)? = null

    init {
        ivLoading.setImageResource(loadingRes)
        btnNext.setOnClickListener { if (isError) onRetry?.invoke() }
    }

    fun setOnRetryListener(listener: () -> Unit) {
        onRetry = listener
    }

    fun showLoading() {
        isError = false
        // INVISIBLE rather than GONE keeps the collect button's space, so the layout does not
        // shift while loading.
        vCollection.visibility = View.INVISIBLE
        ivLoading.visibility = View.VISIBLE
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 1000
        rotate.repeatCount = Animation.INFINITE
        rotate.interpolator = LinearInterpolator()
        ivLoading.startAnimation(rotate)
    }

    fun showError() {
        isError = true
        hideLoading()
    }

    fun showNext() {
        isError = false
        hideLoading()
    }

    /**
     * Shared by error and next: both stop the spinner, remove it from layout and bring the collect
     * button back.
     */
    private fun hideLoading() {
        ivLoading.clearAnimation()
        ivLoading.visibility = View.GONE
        vCollection.visibility = View.VISIBLE
    }
}
