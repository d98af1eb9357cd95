/*
 * Stores a favourite station in ObjectBox: BaseStation's fields plus collectDate, which stays null
 * until assigned.
 */
package com.fm.db.entity

import io.objectbox.annotation.Entity
import java.util.Date

@Entity
class CollectStationEntity : BaseStation() {
    var collectDate: Date? = null
}
