package com.fm.config

import com.daltedex.business.bbase

/** The app's ad placements, each a position in the account's materials. */
enum class AdSpaces(private val position: Int) {
    playPage(0),
    stationList(1);

    fun spaceId(): Int = bbase.account().material.others[position].davinciId
}
