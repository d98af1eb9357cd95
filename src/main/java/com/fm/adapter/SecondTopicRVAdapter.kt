/*
 * Shows a list of TopCategoriesBean as tiles with their names. Each holder sets one click listener
 * when it is created, and that listener looks up the tapped item by the holder's current adapter
 * position.
 */
package com.fm.adapter

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fm.bean.TopicsBean
import com.internet.radio.fm.podcast.R

/**
 * Grid of genre tiles (second-level topics); a tap hands the genre and its position to the listener.
 */
class SecondTopicRVAdapter(val fg: Fragment) : RecyclerView.Adapter<SecondTopicRVAdapter.VH>() {

    private var list: List<TopicsBean.ResultBean.TopCategoriesBean> = emptyList()
    private var listener: ((bean: TopicsBean.ResultBean.TopCategoriesBean, position: Int) -> Unit)? = null

    fun setOnItemClickListener(l: (bean: TopicsBean.ResultBean.TopCategoriesBean, position: Int) -> Unit) {
        listener = l
    }

    fun setData(data: List<TopicsBean.ResultBean.TopCategoriesBean>?) {
        // Null input gives an empty grid.
        list = data ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_second_topic, parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.tvName.text = list[position].category_name
    }

    /**
     * An inner class, so the holder can read its adapter's list and listener.
     */
    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_category_name)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at tap time; while data is changing it can be
                // NO_POSITION (-1), and the indices check drops such taps instead of throwing.
                val pos = adapterPosition
                if (pos in list.indices) listener?.invoke(list[pos], pos)
            }
        }
    }
}
