/*
 * Shows each string of items as a centred 16sp TextView row built in code, with no layout file.
 * The row whose position equals selected gets the orange colour and the others the primary text
 * colour. A tap stores that row's position, rebinds all rows and passes the position to onSelect.
 */
package com.fm.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.fm.util.DensityUtil
import com.internet.radio.fm.podcast.R

/** The sleep timer's minute options, one row each; the tapped row is highlighted and reported. */
class TimerOptionAdapter(
    private val context: Context,
    private val items: ArrayList<String>,
    private val onSelect: (Int) -> Unit
) : RecyclerView.Adapter<TimerOptionAdapter.OptionVH>() {

    /**
     * -1 matches no position, so no row is highlighted until the first tap.
     */
    private var selected = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionVH {
        val tv = TextView(context)
        tv.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tv.gravity = Gravity.CENTER
        tv.textSize = 16f
        val pad = DensityUtil.dp2px(12f)
        // Padding is set on top and bottom only, 12f passed through DensityUtil.dp2px; the sides
        // stay 0 so the text can centre across the full width.
        tv.setPadding(0, pad, 0, pad)
        return OptionVH(tv)
    }

    override fun onBindViewHolder(holder: OptionVH, position: Int) {
        holder.tv.text = items[position]
        holder.tv.setTextColor(ContextCompat.getColor(context, if (position == selected) R.color.primary_orange else R.color.text_primary))
        holder.tv.setOnClickListener {
            // adapterPosition is read at tap time, not the bound position, so it stays right if
            // rows moved since binding; it is -1 (NO_POSITION) for a detached holder.
            selected = holder.adapterPosition
            // Every row is rebound so the previously highlighted row drops its colour, not only
            // the new one.
            notifyDataSetChanged()
            onSelect(selected)
        }
    }

    override fun getItemCount(): Int = items.size

    class OptionVH(val tv: TextView) : RecyclerView.ViewHolder(tv)
}
