/*
 * Shows the entries of a LimitSizeQueue of search strings, one row each, in queue order, and
 * reports a row tap or a delete tap to listeners with its position and key. removeItem deletes
 * from the queue itself, which is public, so any owner holding the same queue sees the removal.
 */
package com.fm.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fm.util.LimitSizeQueue
import com.internet.radio.fm.podcast.R

/**
 * Rows of past search queries, newest first: a tap searches the key again, the delete word removes it.
 */
class SearchHistoryAdapter(private val inflater: LayoutInflater, val queue: LimitSizeQueue<String>) :
    RecyclerView.Adapter<SearchHistoryAdapter.HistoryVH>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int, key: String)
    }

    interface OnItemDeleteListener {
        fun onItemDelete(position: Int, key: String)
    }

    private var clickListener: OnItemClickListener? = null
    private var deleteListener: OnItemDeleteListener? = null

    fun setOnItemClickListener(l: OnItemClickListener) {
        clickListener = l
    }

    fun setOnItemDeleteListener(l: OnItemDeleteListener) {
        deleteListener = l
    }

    /**
     * The position indexes into the queue; the whole list is then redrawn.
     */
    fun removeItem(position: Int) {
        queue.removeAt(position)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryVH {
        return HistoryVH(inflater.inflate(R.layout.item_search_history, parent, false))
    }

    override fun onBindViewHolder(holder: HistoryVH, position: Int) {
        val key = queue.get(position)
        holder.tvKey.text = key
        // adapterPosition is read at tap time, so it reflects removals made since binding, and it
        // can be NO_POSITION (-1) while the list is being redrawn. key is the text that was bound.
        holder.itemView.setOnClickListener { clickListener?.onItemClick(holder.adapterPosition, key) }
        holder.tvDelete.setOnClickListener { deleteListener?.onItemDelete(holder.adapterPosition, key) }
    }

    override fun getItemCount(): Int = queue.size()

    class HistoryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvKey: TextView = itemView.findViewById(R.id.tv_key)
        val tvDelete: TextView = itemView.findViewById(R.id.tv_delete)
    }
}
