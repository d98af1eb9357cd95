/*
 * Shows a playing indicator in an ImageView. startAnimation loads a GIF resource as an animated
 * GIF. pauseAnimation loads the same resource as a plain bitmap, so a still frame replaces the
 * animation. Glide requests are bound to whichever host, activity or fragment, the secondary
 * constructor received.
 */
package com.fm.widget

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.internet.radio.fm.podcast.R

class RhythmWidget(val ivGifPlaying:ImageView) {

    var activity: Activity? = null
    var fragment: Fragment? = null

    constructor(act:Activity,ivGifPlaying:ImageView) : this(ivGifPlaying){
        activity = act
    }

    constructor(fg:Fragment,ivGifPlaying:ImageView) : this(ivGifPlaying){
        fragment = fg
    }

    // Prefers the activity; falls back to the fragment
    private fun getRequestMgr(): RequestManager {
        activity?.let { return Glide.with(it) }
        return Glide.with(fragment)
    }

    fun startAnimation(){
        getRequestMgr()
                .load(R.raw.gif_playing)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivGifPlaying)

    }

    fun pauseAnimation(){
        getRequestMgr()
                .load(R.raw.gif_playing)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivGifPlaying)
    }
}
