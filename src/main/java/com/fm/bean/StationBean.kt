/*
 * Adds genre helpers to the shared station base and turns stations and podcast episodes into
 * entities for recent plays and collections. Each converter first checks whether its input already
 * is the target entity. If so, it sets the date on that same object and returns it, so the
 * caller's object is changed. Otherwise a private assign copies the listed fields into a new
 * entity, and the date is set last.
 */
package com.fm.bean

import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.db.entity.BaseStation
import com.fm.db.entity.CollectStationEntity
import com.fm.db.entity.RecentPlayEntity
import com.fm.db.entity.RecentPlayEpisodeEntity
import java.util.Date

open class StationBean : BaseStation() {

    fun addGenres(genre: String) {
        genreList.add(genre)
    }

    /**
     * Returns the genre at i, or an empty string when the list is empty or i is out of range; with
     * two genres, both i = 2 and i = -1 give "".
     */
    fun getGenresByIndex(i: Int): String {
        if (genreList.isEmpty()) return ""
        return if (i in genreList.indices) {
            genreList[i]
        } else {
            ""
        }
    }

    companion object {
        /**
         * A null date is stored as it is, and any earlier lastPlayDate is overwritten.
         */
        fun toRecentPlayEntity(bean: BaseStation, date: Date?): RecentPlayEntity {
            if (bean is RecentPlayEntity) {
                bean.lastPlayDate = date
                return bean
            }
            val recentPlayEntity = RecentPlayEntity()
            assign(bean, recentPlayEntity)
            recentPlayEntity.lastPlayDate = date
            return recentPlayEntity
        }

        /**
         * Follows the same reuse-or-copy rule as toRecentPlayEntity, but stores the date as
         * collectDate.
         */
        fun toCollectStationEntity(
            bean: BaseStation,
            date: Date?
        ): CollectStationEntity {
            val collectStationEntity: CollectStationEntity
            if (bean is CollectStationEntity) {
                collectStationEntity = bean
                collectStationEntity.collectDate = date
            } else {
                collectStationEntity = CollectStationEntity()
                assign(bean, collectStationEntity)
                collectStationEntity.collectDate = date
            }
            return collectStationEntity
        }

        /**
         * Copies only the listed station fields; any other field of the target keeps the value it
         * was created with.
         */
        private fun assign(bean: BaseStation, baseStation: BaseStation) {
            baseStation.name = bean.name
            baseStation.mt = bean.mt
            baseStation.br = bean.br
            baseStation.genreList = bean.genreList
            baseStation.urlLogo = bean.urlLogo
            baseStation.ct = bean.ct
            baseStation.lc = bean.lc
            baseStation.idStation = bean.idStation
            baseStation.idRadio = bean.idRadio
            baseStation.platform = bean.platform
        }

        /**
         * Episode version of toRecentPlayEntity: an existing RecentPlayEpisodeEntity is updated in
         * place, and any other episode bean is copied into a new one.
         */
        fun toRecentPlayEpisodeEntity(bean: BasePodcastEpisodeBean, date: Date?): RecentPlayEpisodeEntity {
            if (bean is RecentPlayEpisodeEntity) {
                bean.lastPlayDate = date
                return bean
            }
            val recentPlayEpisodeEntity = RecentPlayEpisodeEntity()
            assign(bean, recentPlayEpisodeEntity)
            recentPlayEpisodeEntity.lastPlayDate = date
            return recentPlayEpisodeEntity
        }

        /**
         * Chosen over the station overload by parameter type; only these six episode fields are
         * carried over.
         */
        private fun assign(
            bean: BasePodcastEpisodeBean,
            baseStation: BasePodcastEpisodeBean
        ) {
            baseStation.episode_id = bean.episode_id
            baseStation.podcast_id = bean.podcast_id
            baseStation.duration = bean.duration
            baseStation.updated_at = bean.updated_at
            baseStation.episode_name = bean.episode_name
            baseStation.logo = bean.logo
        }
    }


}
