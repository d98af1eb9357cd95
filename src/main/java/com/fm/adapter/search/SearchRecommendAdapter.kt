/*
 * Provides one outer row (item_recommend_category titled with the recommend string, its "more"
 * view hidden) holding a nested vertical list. Both the outer holder's StationAdapter and this
 * adapter read the same stations list. setData swaps that list without notifying anyone; the
 * nested list only refreshes when the outer row is bound again, which calls notifyDataSetChanged
 * on the nested adapter. Tapping a station plays it with source OTHER and stores a recent-play
 * record stamped with the current time.
 */
package com.fm.adapter.search

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.daltedex.business.base.BBaseFragment
import com.fm.adapter.IRecommendRecycleChildAdapter
import com.fm.bean.StationBean
import com.fm.db.ObjectBoxManager
import com.fm.player.PlayerManager
import com.fm.player.PlaySource
import com.internet.radio.fm.podcast.R
import java.util.Date

/**
 * The "Recommended" section of the search suggestions: one row holding the recommended stations;
 * a tap plays the station and adds it to the recent plays. The row is always there (empty until
 * setData), because SearchSuggestAdapter gives each section one fixed position.
 */
class SearchRecommendAdapter(val inflater: LayoutInflater, val fg: BBaseFragment) :
    RecyclerView.Adapter<SearchRecommendAdapter.RecommendVH>(), IRecommendRecycleChildAdapter {

    /**
     * Owned here and read directly by every StationAdapter instance through the inner class.
     */
    private val stations = ArrayList<StationBean>()

    /**
     * No notify call here: the caller must refresh this adapter's row so onBindViewHolder pushes
     * the new list into the nested adapter.
     */
    fun setData(list: List<StationBean>) {
        stations.clear()
        stations.addAll(list)
    }

    fun createRecommendViewHolder(parent: ViewGroup, viewType: Int): RecommendVH = onCreateViewHolder(parent, viewType)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendVH {
        return RecommendVH(inflater.inflate(R.layout.item_recommend_category, parent, false))
    }

    override fun onBindViewHolder(holder: RecommendVH, position: Int) {
        // The nested adapter is created once in the holder's init, so binding only needs to make
        // it re-read stations.
        holder.rv.adapter?.notifyDataSetChanged()
    }

    override fun isMyViewHolder(holder: RecyclerView.ViewHolder): Boolean = holder is RecommendVH

    /**
     * The same type for every position, since this section always has one row.
     */
    override fun getMyType(position: Int): Int = 100

    override fun getItemCount(): Int = 1

    inner class RecommendVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rv: RecyclerView = itemView.findViewById(R.id.rv_child_topic_home)

        /**
         * Set up once per holder rather than per bind, so a recycled holder keeps its title,
         * layout manager and nested adapter.
         */
        init {
            itemView.findViewById<TextView>(R.id.tv_name).setText(R.string.recommend)
            itemView.findViewById<View>(R.id.tv_more).visibility = View.GONE
            rv.layoutManager = LinearLayoutManager(itemView.context)
            rv.adapter = StationAdapter()
        }
    }

    inner class StationAdapter : RecyclerView.Adapter<StationVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationVH {
            return StationVH(inflater.inflate(R.layout.item_search_item, parent, false))
        }

        override fun onBindViewHolder(holder: StationVH, position: Int) {
            val station = stations[position]
            holder.tvName.text = station.name
            // Genres are joined with ", ", e.g. ["Pop", "Rock"] gives "Pop, Rock"; an empty list
            // gives empty text.
            holder.tvTag.text = station.genreList.joinToString(", ")
            // Glide.with(fg) ties the image request to the fragment's lifecycle; the default logo
            // shows until the image loads.
            Glide.with(fg).load(station.urlLogo).placeholder(R.mipmap.logo_default_fm).into(holder.ivLogo)
            holder.itemView.setOnClickListener {
                // Playback starts first, then a recent-play entity is built from the station with
                // the tap time and stored.
                PlayerManager.play(station, PlaySource.OTHER.name)
                ObjectBoxManager.putRecentPlayStation(StationBean.toRecentPlayEntity(station, Date()))
            }
        }

        override fun getItemCount(): Int = stations.size
    }

    class StationVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivLogo: ImageView = itemView.findViewById(R.id.iv_item_station)
        val tvName: TextView = itemView.findViewById(R.id.tv_item_name)
        val tvTag: TextView = itemView.findViewById(R.id.tv_item_tag)
        init {
            // The feedback view is hidden in every row of this list.
            itemView.findViewById<View>(R.id.tv_feedback).visibility = View.GONE
        }
    }
}
