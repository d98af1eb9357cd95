/*
 * Lists StationBean rows through BaseStationsAdapter with a fixed play source OTHER and a
 * StationHolder per row. It is open so the country and language adapters can extend it unchanged.
 * destroy clears the item click listener.
 */
package com.fm.adapter.station

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import com.daltedex.business.base.BBaseFragment
import com.fm.bean.StationBean
import com.fm.player.PlaySource

/** The stations of one country or one language (NavigationStationListFg). */
open class TagsStationAdapter(inflater: LayoutInflater, fragment: BBaseFragment, @LayoutRes layoutId: Int) :
    BaseStationsAdapter<StationBean>(inflater, fragment, layoutId, PlaySource.OTHER) {

    override fun newStationHolder(itemView: View): BaseStationHolder = StationHolder(itemView)

    override fun destroy() {
        setOnItemClick(null)
    }
}
