/*
 * Shows topic groups in a RecyclerView, where each row is either a plain entry row or a row with a
 * nested three-column grid of sub-topics. The choice depends on the group's listCategoriesSize().
 * Clicks from both row kinds go through onMoreClick and onSecondTopicClick to the optional
 * callbacks lMoreClick and lSecondTopic. Grid rows record the last visible sub-topic position for
 * each topic name in mapSecondTopicPv, and onHidePage later sends those entries as usage events.
 */
package com.fm.adapter

import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fm.bean.TopicsBean
import com.fm.util.IconTinter
import com.fm.view.TracerRecyclerView
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger

/**
 * fg is passed to each nested SecondTopicRVAdapter that a grid row creates.
 */
class TopicsRVAdapter(val inflater: LayoutInflater, val fg: Fragment) : RecyclerView.Adapter<TopicsRVAdapter.BaseHV>() {

    companion object {
        const val TG = "vz-TopicsRVAdapter"
        const val TYPE_VIEW_LIST = 1
        const val TYPE_VIEW_ENTER = 2
    }

    // Second-topic view stats per topic name, reported when the page is hidden
    val mapSecondTopicPv = HashMap<String, HashMap<String, String>>()

    /**
     * Called with isList true from the more label of a grid row, and with false from a tap
     * anywhere on an entry row.
     */
    var lMoreClick: ((bean: TopicsBean.ResultBean, position: Int, isList: Boolean) -> Unit)? = null

    var lSecondTopic: ((bean: TopicsBean.ResultBean.TopCategoriesBean, position: Int) -> Unit)? = null

    /**
     * Setting a new list rebinds every row. getItemViewType and onBindViewHolder force-unwrap it,
     * which relies on getItemCount returning 0 while it is null.
     */
    var list: List<TopicsBean.ResultBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // A group with 4 list categories gets TYPE_VIEW_LIST, and one with 0 gets TYPE_VIEW_ENTER.
        return if (list!![position].listCategoriesSize() > 0) {
            TYPE_VIEW_LIST
        } else {
            TYPE_VIEW_ENTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHV {
        val holder: BaseHV
        // Any view type other than TYPE_VIEW_LIST falls back to the entry layout.
        if (viewType != TYPE_VIEW_LIST) {
            val view = inflater.inflate(R.layout.item_topic_enter, parent, false)
            IconTinter.tint(view.resources.getColor(R.color.topic_pressed_color), 0, view)
            holder = EnterHV(view)
        } else {
            val view = inflater.inflate(R.layout.item_topic_list, parent, false)
            holder = ListHV(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list!!.size
    }

    override fun onBindViewHolder(holder: BaseHV, position: Int) {
        holder.setData(list!![position], position)
    }

    fun onMoreClick(bean: TopicsBean.ResultBean, position: Int, isList: Boolean) {
        Logger.d(TG, "onMoreClick $bean")
        Logger.d(TG, "posi -> $position")
        // With no listener set, the click is only logged.
        if (lMoreClick != null) {
            lMoreClick!!.invoke(bean, position, isList)
        }
    }

    fun onSecondTopicClick(bean: TopicsBean.ResultBean.TopCategoriesBean, position: Int) {
        Logger.d(TG, "onSecondTopicClick $bean")
        if (lSecondTopic != null) {
            lSecondTopic!!.invoke(bean, position)
        }
    }

    fun onHidePage() {
        Logger.i(TG, "onHidePage -> $mapSecondTopicPv")
        // The map is never cleared, so each call sends every topic collected so far again. NAME is
        // written into the stored map itself, and a copy of it is what gets recorded.
        for ((key, value) in mapSecondTopicPv) {
            Logger.i(TG, "onHidePage $key -> $value")
            value["NAME"] = key
            UsageRecorder.recordEvent("/APP/BROWSE_SHOW", HashMap(value))
        }
    }

    abstract class BaseHV(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Assigned in setData. Click listeners read it only after the holder has been bound.
         */
        protected lateinit var bean: TopicsBean.ResultBean
        protected var posi: Int = 0
        open fun setData(bean: TopicsBean.ResultBean, position: Int) {
            this.bean = bean
            posi = position
        }
    }

    inner class EnterHV(itemView: View) : BaseHV(itemView) {
        private val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_name)!!

        init {
            // The lambda reads bean and posi when the click happens, so it always reports the row
            // this holder was last bound to.
            itemView.setOnClickListener { onMoreClick(bean, posi, false) }
        }

        override fun setData(bean: TopicsBean.ResultBean, position: Int) {
            super.setData(bean, position)
            tvName.text = bean.name
        }
    }

    inner class ListHV(itemView: View) : BaseHV(itemView) {
        private val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_name)!!
        private val tvMore: TextView = itemView.findViewById<TextView>(R.id.tv_more)!!

        private val rvSecondTopic = itemView.findViewById<TracerRecyclerView>(R.id.rv_child_topic_home)
        /**
         * Each grid holder owns one nested adapter. Rebinding the holder replaces that adapter's
         * data instead of creating a new adapter.
         */
        private val secondTopicsRVAdapter = SecondTopicRVAdapter(fg)

        init {
            tvMore.setOnClickListener { onMoreClick(bean, posi, true) }
            secondTopicsRVAdapter.setOnItemClickListener { topCategoriesBean, position ->
                onSecondTopicClick(
                    topCategoriesBean,
                    position
                )
            }
            rvSecondTopic.layoutManager = GridLayoutManager(itemView.context, 3)
            rvSecondTopic.adapter = secondTopicsRVAdapter
            rvSecondTopic.setTracerListener(object : TracerRecyclerView.OnTracerListener {
                override fun onLastVisibleChanged(position: Int) {
                    // Topics with an empty name are never tracked.
                    if (!TextUtils.isEmpty(bean.name)) {
                        // If the last visible sub-topic becomes position 5 under "Music", the
                        // entry is {COUNT=5, LOCATION=HOME}. A later change overwrites COUNT with
                        // the newest position, not the largest one.
                        val value = mapSecondTopicPv[bean.name] ?: HashMap()
                        value["COUNT"] = "$position"
                        value["LOCATION"] = "HOME"
                        mapSecondTopicPv[bean.name] = value
                    }
                }

                override fun onFirstVisibleChanged(position: Int) {
                }

                override fun onDetached(position: Int) {
                }
            })
        }

        override fun setData(bean: TopicsBean.ResultBean, position: Int) {
            super.setData(bean, position)
            tvName.text = bean.name
            // The nested grid shows this group's top_categories.
            secondTopicsRVAdapter.setData(bean.top_categories)
        }
    }
}
