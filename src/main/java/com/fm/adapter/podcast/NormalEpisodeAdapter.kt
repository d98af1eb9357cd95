/*
 * Shows podcast episodes in a RecyclerView, each row with a logo, a trimmed name and an update
 * date with duration. Tapping a row plays that episode through PlayerManager with the adapter's
 * source string, then calls onItemClickListener, then saves a recent-play entry stamped with the
 * current date. Rows also report a show event when they stay attached for more than one second.
 * Two view tags track this: START_SHOW_TIME is stamped on attach, and HAS_COUNT changes from
 * NOT_COUNT to HAS_COUNT on detach, so each view reports once per bound episode.
 */
package com.fm.adapter.podcast

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fm.bean.StationBean
import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.bean.podcast.PodcastSource
import com.fm.db.ObjectBoxManager
import com.fm.manager.RecycleItemStatistics
import com.fm.player.PlayerManager
import com.fm.util.MyAssert
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import java.util.Date

class NormalEpisodeAdapter(
    private val fragment: Fragment,
    private val source: String
) : RecyclerView.Adapter<NormalEpisodeAdapter.MyHolder>() {

    companion object {
        const val TG = "vz-NormalEpisodeAdapter"
    }

    private var list: MutableList<BasePodcastEpisodeBean> = mutableListOf()
    /**
     * Sent as CHANNEL_ID in show events, so it reads "0" until setPodcastId is called.
     */
    private var podcastId: Int = 0

    /**
     * The default listener only logs; replacing it or setting it to null does not stop playback,
     * which the holder's click handler starts first.
     */
    var onItemClickListener: ((posi: Int, bean: BasePodcastEpisodeBean?) -> Unit)? =
        { posi, bean -> Logger.d(TG, "onClickL$posi -> $bean") }

    fun setPodcastId(mPodcastId: Int) {
        podcastId = mPodcastId
    }

    /**
     * Passing the same instance returns without a refresh, and null clears the held list in place.
     * Any other list is kept by reference, so later addList calls append to the caller's list.
     */
    fun setList(beans: MutableList<BasePodcastEpisodeBean>?) {
        if (beans == this.list) return
        if (beans == null) {
            this.list.clear()
        } else {
            this.list = beans
        }
        notifyDataSetChanged()
    }

    /**
     * Null input is ignored; other items are appended and the whole list is refreshed.
     */
    fun addList(beans: List<BasePodcastEpisodeBean>?) {
        if (beans == null) return
        this.list.addAll(beans)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = LayoutInflater.from(parent.context)
        val item = inflater.inflate(R.layout.item_normal_episode, parent, false)
        return MyHolder(item)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // A view bound to another episode counts that episode anew.
        if (holder.bean != list[position]) holder.itemView.setTag(R.id.HAS_COUNT, RecycleItemStatistics.NOT_COUNT)
        holder.onBind(position, list[position])
        Logger.d(TG, "onBindViewHolder $position")
    }

    override fun onViewAttachedToWindow(holder: MyHolder) {
        // HAS_COUNT is set to NOT_COUNT the first time a view attaches. Once set to HAS_COUNT it
        // stays on that item view until it is bound to another episode.
        if (holder?.itemView?.getTag(R.id.HAS_COUNT) == null) {
            holder?.itemView?.setTag(R.id.HAS_COUNT, RecycleItemStatistics.NOT_COUNT)
        }
        val msec = System.currentTimeMillis()
        holder?.itemView?.setTag(R.id.START_SHOW_TIME, msec)
        Logger.d(TG, "新增项：${holder?.itemView?.getTag(R.id.START_SHOW_TIME)}")
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: MyHolder) {
        // Time since the last attach; for example, attached at 10,000 ms and detached at 11,500 ms
        // gives 1,500 and passes the check below, while 900 would not.
        val showTime = System.currentTimeMillis() - (holder?.itemView?.getTag(R.id.START_SHOW_TIME) as Long)

        Logger.d(TG, "停留屏幕时长：" + showTime.toString())
        if (showTime > 1000) {
            // 只统计停留超过1s的项，且每项只统计一次
            if (holder?.itemView?.getTag(R.id.HAS_COUNT) == RecycleItemStatistics.NOT_COUNT) {
                // Marked before recording, so later detaches skip the event while the view keeps
                // the same episode; onBindViewHolder resets the mark for a different one.
                holder?.itemView?.setTag(R.id.HAS_COUNT, RecycleItemStatistics.HAS_COUNT)
                Logger.d(TG, "埋点统计:${holder?.bean?.episode_name}")
                // SOURCE is always CHANNEL_INFO here; the constructor's source only reaches
                // PlayerManager.play.
                UsageRecorder.recordEvent(
                    "/APP/PODCAST/EPISODES_SHOW",
                    hashMapOf(
                        "SOURCE" to PodcastSource.CHANNEL_INFO.name,
                        "EPISODE_ID" to holder?.bean?.episode_id.toString(),
                        "CHANNEL_ID" to podcastId.toString()
                    )
                )
            }
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Inner, so that clicks and binding can use the adapter's fragment, source and
     * onItemClickListener.
     */
    inner class MyHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val ivLogo: ImageView = item.findViewById(R.id.iv_logo_episode)
        private val tvName: TextView = item.findViewById(R.id.tv_name_episode)
        private val tvTime: TextView = item.findViewById(R.id.tv_time_episode)

        /**
         * Null until the first onBind; onBindViewHolder compares it with the new item to decide
         * whether to reset the count.
         */
        var bean: BasePodcastEpisodeBean? = null
        private var posi: Int = 0

        init {
            // The listener receives the position saved at the last onBind.
            item.setOnClickListener {
                if (bean != null) {
                    PlayerManager.play(bean!!, source)
                    onItemClickListener?.invoke(posi, bean)
                    ObjectBoxManager.putRecentPlayEpisodeStation(
                        StationBean.toRecentPlayEpisodeEntity(bean!!, Date())
                    )

                    Logger.d("dev-log", "bean =" + bean!!)
                } else {
                    // Reached only when a click comes before any bind.
                    MyAssert.assertNotNull(null, bean)
                }
            }
        }

        fun onBind(posi: Int, bean: BasePodcastEpisodeBean) {
            this.posi = posi
            this.bean = bean
            // Glide loads the logo as a bitmap for this fragment and shows the default logo until
            // it arrives.
            Glide.with(fragment)
                .load(bean.logo)
                .asBitmap()
                .placeholder(R.mipmap.logo_default_fm)
                .into(ivLogo)
            tvName.text = bean.episode_name?.trim()
            tvTime.text = bean.getDisplayOfUpdateDateAndDuration()
        }
    }
}
