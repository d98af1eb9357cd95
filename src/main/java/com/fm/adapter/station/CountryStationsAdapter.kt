package com.fm.adapter.station

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import com.daltedex.business.base.BBaseFragment

/** The stations of one country. */
class CountryStationsAdapter(inflater: LayoutInflater, fragment: BBaseFragment, @LayoutRes layoutId: Int) :
    TagsStationAdapter(inflater, fragment, layoutId)
