/*
 * ObjectBox entity: a BasePodcastEpisodeBean plus a nullable last play date.
 */
package com.fm.db.entity

import com.fm.bean.podcast.BasePodcastEpisodeBean
import io.objectbox.annotation.Entity
import java.util.Date

@Entity
class RecentPlayEpisodeEntity : BasePodcastEpisodeBean() {
    var lastPlayDate: Date? = null
}
