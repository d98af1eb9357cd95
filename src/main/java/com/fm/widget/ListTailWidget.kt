/*
 * Switches a list footer between three states (nothing, an animated loading image, or an end
 * marker) by toggling two child views looked up once in the given root view. Each state method
 * sets both views, so the methods can be called in any order.
 */
package com.fm.widget

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.internet.radio.fm.podcast.R

class ListTailWidget(private val fg: Fragment, private val rootView: View) {
    private val listTailLoading: ImageView = rootView.findViewById(R.id.list_tail_loading)
    private val listTailEnd: View = rootView.findViewById(R.id.list_tail_end)

    fun hide() {
        listTailLoading.visibility = View.GONE
        listTailEnd.visibility = View.GONE
    }

    fun showLoading() {
        listTailLoading.visibility = View.VISIBLE
        listTailEnd.visibility = View.GONE
        // Binding the load to the fragment lets Glide tie the GIF to that fragment's lifecycle.
        Glide.with(fg)
                .load(R.mipmap.gif_loading)
                .asGif()
                .into(listTailLoading)
    }

    fun showEnd() {
        listTailLoading.visibility = View.GONE
        listTailEnd.visibility = View.VISIBLE
    }
}
