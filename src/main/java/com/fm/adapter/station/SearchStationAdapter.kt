/*
 * Shows SearchBean.SearchStationBean rows through BaseStationsAdapter, always with play source
 * OTHER. Note the constructor takes the layout before the fragment, unlike the other station
 * adapters. Each row gets a StationHolder, and destroy removes the click listener.
 */
package com.fm.adapter.station

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import com.daltedex.business.base.BBaseFragment
import com.fm.bean.SearchBean
import com.fm.player.PlaySource

/** The stations a search found (RadioSearchFragment). */
class SearchStationAdapter(inflater: LayoutInflater, @LayoutRes layoutId: Int, fragment: BBaseFragment) :
    BaseStationsAdapter<SearchBean.SearchStationBean>(inflater, fragment, layoutId, PlaySource.OTHER) {

    override fun newStationHolder(itemView: View): BaseStationHolder = StationHolder(itemView)

    override fun destroy() {
        setOnItemClick(null)
    }
}
