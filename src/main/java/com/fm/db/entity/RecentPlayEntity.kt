/*
 * ObjectBox entity: a BaseStation plus a nullable last play date.
 */
package com.fm.db.entity

import io.objectbox.annotation.Entity
import java.util.Date

@Entity
class RecentPlayEntity : BaseStation() {
    var lastPlayDate: Date? = null
}
