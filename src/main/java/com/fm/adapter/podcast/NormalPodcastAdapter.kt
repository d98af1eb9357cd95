/*
 * Shows podcasts as rows with a logo, a name and an author, and passes row taps to a listener and,
 * when onExposure is given, attach and detach events to exposure tracking. The adapter owns a
 * mutable list that setList replaces and addList extends, and each change redraws every row. Each
 * holder keeps the bean and position from its last bind, so its single click listener reports the
 * current row. onBindViewHolder clears the HAS_COUNT tag whenever a view gets a different podcast,
 * so that podcast can be counted.
 */
package com.fm.adapter.podcast

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.daltedex.business.base.BBaseFragment
import com.fm.bean.podcast.PodcastBean
import com.fm.manager.RecycleItemStatistics
import com.internet.radio.fm.podcast.R

class NormalPodcastAdapter(val fragment: BBaseFragment, val onExposure: ((MyHolder) -> Unit)? = null) : RecyclerView.Adapter<NormalPodcastAdapter.MyHolder>() {

    // Only tracks item exposure when a callback was supplied
    private val itemStatistics = onExposure?.let { RecycleItemStatistics<MyHolder>(it) }

    companion object {
        const val TAG = "vz-NormalPodcastAdapter"
    }

    private var list: MutableList<PodcastBean> = mutableListOf()

    var onItemClickListener: ((Int, PodcastBean?) -> Unit)? = null
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // A view bound to another podcast counts that podcast anew.
        if (holder.podcastBean != list[position]) holder.itemView.setTag(R.id.HAS_COUNT, RecycleItemStatistics.NOT_COUNT)
        holder.onBind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_normal_podcast, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The view is reported to exposure tracking before the base class handles the attach; without
     * onExposure this does nothing.
     */
    override fun onViewAttachedToWindow(holder: MyHolder) {
        itemStatistics?.onItemVisible(holder)
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: MyHolder) {
        itemStatistics?.onItemInVisible(holder)
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Passing the list already held returns without a redraw. Null empties the current list. Any
     * other list is kept by reference, so later addList calls also change the caller's list.
     */
    fun setList(beans: MutableList<PodcastBean>?) {
        if (beans == this.list) return
        if (beans == null) {
            this.list.clear()
        } else {
            this.list = beans
        }
        notifyDataSetChanged()
    }

    /**
     * Null is ignored, but an empty list still causes a full redraw.
     */
    fun addList(beans: List<PodcastBean>?) {
        if (beans == null) return
        this.list.addAll(beans)
        notifyDataSetChanged()
    }

    /**
     * A holder is matched by whether its view has the podcast name TextView, so any layout with
     * that id passes; null gives false.
     */
    fun isMyType(holder: RecyclerView.ViewHolder?) =
            holder?.itemView?.findViewById<TextView>(R.id.tv_podcast_name) != null

    fun onItemClick(posi: Int, bean: PodcastBean?) {
        onItemClickListener?.invoke(posi, bean)
    }

    inner class MyHolder(item: View) : RecyclerView.ViewHolder(item) {
        private var posi = 0
        var podcastBean: PodcastBean? = null
        private val iv: ImageView = item.findViewById(R.id.iv_item_podcast)
        private val tvName: TextView = item.findViewById(R.id.tv_podcast_name)
        private val tvAuthor: TextView = item.findViewById(R.id.tv_podcast_author)

        init {
            // posi and podcastBean are read when the tap happens, so a reused view reports its
            // latest bind; before any bind it reports 0 and null.
            item.setOnClickListener { onItemClickListener?.invoke(posi, podcastBean) }
        }

        fun onBind(bean: PodcastBean, pos: Int) {
            podcastBean = bean
            posi = pos
            Glide.with(fragment).load(bean.logo).asBitmap().placeholder(R.mipmap.logo_default_fm).into(iv)
            tvName.text = bean.podcast_name.trim()
            tvAuthor.text = bean.author.trim()
            // The empty check uses the untrimmed author, so an author of only spaces stays visible
            // but blank.
            tvAuthor.visibility = if (TextUtils.isEmpty(bean.author)) View.GONE else View.VISIBLE
        }
    }
}
