/*
 * Binds one podcast item view. setPodcastBean fills in the logo, name and author or hides the
 * item, and a tap on the item reports the currently bound bean to onItemClickListener.
 */
package com.fm.widget

import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fm.bean.podcast.PodcastBean
import com.internet.radio.fm.podcast.R

class ItemPodcastWidget(private val rootItemView: View, private val fragment: Fragment) {

    private val iv: ImageView = rootItemView.findViewById(R.id.iv_item_podcast)

    private val tvName: TextView = rootItemView.findViewById(R.id.tv_podcast_name)

    private val tvAuthor: TextView = rootItemView.findViewById(R.id.tv_podcast_author)
    
    /**
     * Read on every tap, so a click reports whatever bean was set last, including null.
     */
    private var podcastBean: PodcastBean? = null

    var onItemClickListener: ((bean: PodcastBean?) -> Unit)? = null

    init {
        rootItemView.setOnClickListener {
            onItemClickListener?.invoke(podcastBean)
        }
    }

    fun setPodcastBean(bean: PodcastBean?) {
        podcastBean = bean

        // A null bean hides the whole item without clearing its views, so the old text stays until
        // a real bean is set.
        if (bean == null) {
            rootItemView.visibility = View.GONE
            return
        }

        rootItemView.visibility = View.VISIBLE
        Glide.with(fragment)
            .load(bean.logo)
            .asBitmap()
            .placeholder(R.mipmap.logo_default_fm)
            .into(iv)
        // Name and author are trimmed for display, but the author's visibility tests the untrimmed
        // value, so an author made only of spaces still shows as a visible empty line.
        tvName.text = bean.podcast_name.trim()
        tvAuthor.text = bean.author.trim()
        tvAuthor.visibility = if (!TextUtils.isEmpty(bean.author)) View.VISIBLE else View.GONE
    }

}
