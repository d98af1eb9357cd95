/*
 * A composite-feed child that shows one title row from a string resource while show(true) is in
 * effect, and no row otherwise. getMyType and isMyViewHolder let the parent route positions and
 * holders to it.
 */
package com.fm.adapter

import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.internet.radio.fm.podcast.R

/** The title row above a feed's list ("Recommended", "Top channels"); one row while shown. */
class ListTitleChildAdapter(@StringRes private val title: Int) :
    RecyclerView.Adapter<ListTitleChildAdapter.MyHolder>(), IRecommendRecycleChildAdapter {

    companion object {
        /**
         * The view type reported to the parent for the title row.
         */
        const val TYPE_TITLE = 5
    }

    private var shown = false

    fun show(show: Boolean) {
        shown = show
        // The whole set is refreshed because the count switches between 0 and 1.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (shown) 1 else 0

    /**
     * Only position 0 answers TYPE_TITLE, and only while shown; every other position gets -1.
     */
    override fun getMyType(position: Int): Int = if (position in 0 until itemCount) TYPE_TITLE else -1

    override fun isMyViewHolder(holder: RecyclerView.ViewHolder): Boolean = holder is MyHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder =
        MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_title, parent, false))

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.tvTitle.setText(title)
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    }
}
