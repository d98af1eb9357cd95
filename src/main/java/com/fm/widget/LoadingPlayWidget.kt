/*
 * One state value is kept in step with the image: each show method sets state first, then swaps
 * the image and starts or clears the rotation. The click listener is set once in init and reads
 * state and onStateChange at tap time, so a listener set later still gets taps, and it receives
 * the state shown at that moment.
 */
package com.fm.widget

import android.support.annotation.DrawableRes
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.internet.radio.fm.podcast.R

/**
 * The play button: a loading spinner, the playing image or the paused image. A tap hands the
 * state shown at that moment to the listener.
 */
class LoadingPlayWidget(
    private val ivPlay: ImageView,
    @DrawableRes private val playingRes: Int,
    @DrawableRes private val pauseRes: Int
) {
    enum class WidgetState { LOADING, PLAYING, PAUSED }

    companion object {
        @DrawableRes val DEFAULT_PLAYING_RES = R.mipmap.ic_playing_episode
        @DrawableRes val DEFAULT_PAUSE_RES = R.mipmap.ic_pause_episode
    }

    /**
     * Starts as PAUSED, though no image is set until one of the show methods runs.
     */
    private var state = WidgetState.PAUSED
    private var onStateChange: ((WidgetState) -> Unit)? = null

    constructor(ivPlay: ImageView) : this(ivPlay, DEFAULT_PLAYING_RES, DEFAULT_PAUSE_RES)

    init {
        ivPlay.setOnClickListener { onStateChange?.invoke(state) }
    }

    fun setOnStateChangeListener(listener: (WidgetState) -> Unit) {
        onStateChange = listener
    }

    fun showLoading() {
        state = WidgetState.LOADING
        ivPlay.setImageResource(R.mipmap.ic_circle_loading3)
        // The spinner image turns about its centre, once per 1000 ms, without end; showPlaying and
        // showPaused clear it.
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 1000
        rotate.repeatCount = Animation.INFINITE
        rotate.interpolator = LinearInterpolator()
        ivPlay.startAnimation(rotate)
    }

    fun showPlaying() {
        state = WidgetState.PLAYING
        ivPlay.clearAnimation()
        ivPlay.setImageResource(playingRes)
    }

    fun showPaused() {
        state = WidgetState.PAUSED
        ivPlay.clearAnimation()
        ivPlay.setImageResource(pauseRes)
    }
}
