/*
 * Lists StationBean rows through BaseStationsAdapter with the layout and play source the caller
 * passes, making a StationHolder for each row view. destroy sets the item click listener to null.
 */
package com.fm.adapter.station

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import com.daltedex.business.base.BBaseFragment
import com.fm.bean.StationBean
import com.fm.player.PlaySource

/** The Top 100 stations. */
class CommonStationsAdapter(inflater: LayoutInflater, fragment: BBaseFragment, @LayoutRes layoutId: Int, source: PlaySource) :
    BaseStationsAdapter<StationBean>(inflater, fragment, layoutId, source) {

    override fun newStationHolder(itemView: View): BaseStationHolder = StationHolder(itemView)

    override fun destroy() {
        setOnItemClick(null)
    }
}
