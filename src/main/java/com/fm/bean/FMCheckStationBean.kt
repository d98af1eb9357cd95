package com.fm.bean

import com.fm.db.entity.BaseStation

/** A station to check, with the address its check played. */
class FMCheckStationBean : BaseStation() {
    var playAddress: String? = null
}
