/*
 * Binds a list of possibly null StationBean entries to rows with a logo and a name. The logo is
 * loaded with Glide over a default placeholder, and taps go to the listener set by
 * setOnItemListener.
 */
package com.fm.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fm.bean.StationBean
import com.internet.radio.fm.podcast.R

/** The stations of one playlist, in a horizontal row of the FM home feed. */
class OperateCategoryListAdapter : RecyclerView.Adapter<OperateCategoryListAdapter.StationHV>() {

    private var stations: List<StationBean?> = emptyList()
    private var onItem: ((bean: StationBean, position: Int) -> Unit)? = null

    fun setOnItemListener(l: (bean: StationBean, position: Int) -> Unit) {
        onItem = l
    }

    fun setData(list: List<StationBean?>?) {
        // A null list becomes an empty one, so the count is 0.
        stations = list ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = stations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationHV =
        StationHV(LayoutInflater.from(parent.context).inflate(R.layout.item_operate_station, parent, false))

    override fun onBindViewHolder(holder: StationHV, position: Int) {
        // A null entry still takes a slot but is left unbound, so a recycled row keeps the name,
        // logo and click listener it showed before.
        val bean = stations[position] ?: return
        holder.tvName.text = bean.name
        // The placeholder shows while the logo loads.
        Glide.with(holder.itemView.context).load(bean.urlLogo).placeholder(R.mipmap.logo_default_fm).into(holder.ivLogo)
        // The click captures the position it was bound at; onItem is read at tap time, so a
        // listener set later still applies.
        holder.itemView.setOnClickListener { onItem?.invoke(bean, position) }
    }

    class StationHV(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivLogo: ImageView = itemView.findViewById(R.id.iv_item_station)
        val tvName: TextView = itemView.findViewById(R.id.tv_item_name)
    }
}
