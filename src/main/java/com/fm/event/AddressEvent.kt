/*
 * Carries a chosen country with a source tag; each check matches one fixed tag, and any other tag
 * fails both.
 */
package com.fm.event

import com.fm.bean.CountryBean

class AddressEvent(
    val countryBean: CountryBean.DataBean,
    val source: String
) {

    fun isChangeCountrySource():Boolean {
        return "CHANGE_COUNTRY" == source
    }

    fun isSuggestStationSource():Boolean {
        return "SUGGEST_STATION" == source
    }
}
