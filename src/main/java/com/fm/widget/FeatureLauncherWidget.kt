/*
 * Runs a timed handoff from a splash view to a feature window. showFeatureWindow(delay) posts a
 * runnable on the main looper that fades in the center background and slides the splash down. When
 * the slide ends, the splash fades out while the feature view fades in. Only after that fade does
 * a FeatureWindowWidget get built on the feature view and a usage event get recorded. destroy
 * cancels the pending post and the running animations, then tears down the widget.
 */
package com.fm.widget

import android.animation.Animator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.fm.util.DensityUtil
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder

class FeatureLauncherWidget(val act: Activity, val rootView: View?, private val closeListener: () -> Unit) {

    val vSplash: View? = rootView?.findViewById(R.id.root_splash)
    val vFeature: View? = rootView?.findViewById(R.id.root_feature_window)
    val vBgCenter: View? = rootView?.findViewById(R.id.v_bg_center)

    var featureWindowWidget: FeatureWindowWidget? = null

    /**
     * Bound to the main looper, so the delayed chain touches views on the UI thread whichever
     * thread calls showFeatureWindow.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Kept so destroy can remove the pending post; destroy also clears it.
     */
    var runnable: Runnable? = null

    private inner class DelayedRunnable : Runnable {

        override fun run() {
            moveSplashView {
                hideSplashView()
                showFeatureWindow()
            }
        }
    }

    /**
     * The empty defaults let each caller override only onAnimationEnd.
     */
    interface EndAnimatorListener : Animator.AnimatorListener {

        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }
    }

    /**
     * The background fade lasts 1000 ms, but the callback fires when the 500 ms slide ends, so the
     * background is still fading when the next step starts.
     */
    private fun moveSplashView(callback: () -> Unit) {
        vBgCenter?.run {
            visibility = View.VISIBLE
            alpha = 0f
            animate().alpha(1f).setDuration(1000).start()
        }
        vSplash?.apply {
            animate().translationY(DensityUtil.px2dpFloat(200.0f)).setDuration(500).setListener(object : EndAnimatorListener {

                override fun onAnimationEnd(animation: Animator?) {
                    callback.invoke()
                }
            }).start()
        }
    }

    private fun hideSplashView() {
        vSplash?.apply {
            animate().alpha(0f).setDuration(500).setListener(object : EndAnimatorListener {

                override fun onAnimationEnd(animation: Animator?) {
                    // Set to GONE only after the fade, so the view stays laid out while it fades.
                    visibility = View.GONE
                }
            }).start()
        }
    }

    private fun showFeatureWindow() {
        vFeature?.apply {
            visibility = View.VISIBLE
            alpha = 0f
            animate().alpha(1f).setDuration(500).setListener(object : EndAnimatorListener {

                override fun onAnimationEnd(animation: Animator?) {
                    initFeatureWindow()
                }
            }).start()
        }
    }

    /**
     * Runs only after the feature fade ends, and hands the constructor's close callback to the
     * widget.
     */
    private fun initFeatureWindow() {
        vFeature?.let {
            featureWindowWidget = FeatureWindowWidget(it, act).also {
                it.init()
                it.closeWindowListener = closeListener
            }

            val usageMap = HashMap<String, String>()
            usageMap["STATUS"] = "Success"
            UsageRecorder.recordEvent("/APP/SHOW_FEATURE_TOAST", usageMap)
        }
    }

    /**
     * With a delay of 300, the slide starts at 300 ms, the fade swap at about 800 ms and widget
     * setup at about 1300 ms. Each call replaces runnable, so destroy can remove only the last one
     * posted.
     */
    fun showFeatureWindow(delay: Long) {
        runnable = DelayedRunnable()
        handler.postDelayed(runnable, delay)
    }

    fun destroy() {
        runnable?.run {
            handler.removeCallbacks(this)
            runnable = null
        }
        vSplash?.animate()?.cancel()
        vFeature?.animate()?.cancel()
        featureWindowWidget?.destroy()
    }
}
