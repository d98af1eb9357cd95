/*
 * A BaseStationsAdapter of StationBean rows with play source OTHER that can also act as a child of
 * a parent adapter. Every row has view type TYPE_STATION, and getMyType returns it only for
 * positions inside this adapter's own count. Any BaseHolder counts as its holder, and destroy
 * clears the item click listener.
 */
package com.fm.adapter.station

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.daltedex.business.base.BBaseFragment
import com.fm.adapter.IRecommendRecycleChildAdapter
import com.fm.bean.StationBean
import com.fm.player.PlaySource

/**
 * The recommended stations at the foot of the FM home feed; FMRecommendAdapter hands it its rows.
 */
class RecommendStationAdapter(inflater: LayoutInflater, fragment: BBaseFragment, @LayoutRes layoutId: Int) :
    BaseStationsAdapter<StationBean>(inflater, fragment, layoutId, PlaySource.OTHER), IRecommendRecycleChildAdapter {

    companion object {
        const val TYPE_STATION = 1
    }

    override fun newStationHolder(itemView: View): BaseStationHolder = StationHolder(itemView)

    override fun getItemViewType(position: Int): Int = TYPE_STATION

    /**
     * With 5 rows, position 4 gives 1 and position 5 gives -1, so the parent can tell which
     * positions belong here.
     */
    override fun getMyType(position: Int): Int = if (position in 0 until itemCount) TYPE_STATION else -1

    /**
     * Accepts any BaseHolder, not only the StationHolder that newStationHolder creates.
     */
    override fun isMyViewHolder(holder: RecyclerView.ViewHolder): Boolean = holder is BaseHolder

    override fun destroy() {
        setOnItemClick(null)
    }
}
