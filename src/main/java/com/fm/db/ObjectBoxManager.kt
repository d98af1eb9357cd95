/*
 * Holds the single ObjectBox store and wraps its boxes for recently played stations, recently
 * played episodes, collected stations and played random-topic radios, plus a recommendation list
 * kept only in memory. init must run first, because boxStore is lateinit and every box getter
 * reads it. The two recent tables are trimmed by one oldest record before each insert once they
 * pass the cap. Collect and uncollect calls log through UsageRecorder and can post a
 * CollectDbChangeSignal on the default EventBus. getLastPlayedStation merges the newest row of
 * both recent tables.
 */
package com.fm.db

import android.app.Application
import android.content.Context
import com.fm.bean.CollectDbChangeSignal
import com.fm.bean.StationBean
import com.fm.db.entity.BaseStation
import com.fm.db.entity.MyObjectBox
import com.fm.db.entity.CollectStationEntity
import com.fm.db.entity.CollectStationEntity_
import com.fm.db.entity.RandomTopicPlayedEntity
import com.fm.db.entity.RecentPlayEntity
import com.fm.db.entity.RecentPlayEntity_
import com.fm.db.entity.RecentPlayEpisodeEntity
import com.fm.db.entity.RecentPlayEpisodeEntity_
import com.fm.manager.RateGuide
import com.fm.player.BaseMediaData
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.Property
import org.greenrobot.eventbus.EventBus
import java.util.Date

object ObjectBoxManager {

    /**
     * Both lateinit fields throw UninitializedPropertyAccessException if read before init.
     */
    private lateinit var app: Application
    private lateinit var boxStore: BoxStore
    /**
     * Shared cap for both recent tables; the check is strictly greater than, and at most one row
     * is removed per insert.
     */
    private const val MAX_RECENT_COUNT = 50

    /**
     * Not persisted, so it is lost with the process.
     */
    private var recommendList: List<StationBean>? = null

    fun init(app: Application) {
        this.app = app
        boxStore = MyObjectBox.builder().androidContext(app).build()
    }

    private fun <T> put(entity: T, box: Box<T>): Long {
        return box.put(entity)
    }

    private fun <T> remove(id: Long, box: Box<T>) {
        box.remove(id)
    }

    private fun <T> removeAll(box: Box<T>) {
        box.removeAll()
    }

    /**
     * Descending order puts the newest date first; a new query is built on each call.
     */
    private fun <T> findAllOrdered(box: Box<T>, orderProperty: Property): List<T> {
        return box.query().orderDesc(orderProperty).build().find()
    }

    private fun <T> findAll(box: Box<T>): List<T> {
        return box.query().build().find()
    }

    /**
     * The row with the highest value of the property, so the newest date; null on an empty box.
     */
    private fun <T> queryFirst(box: Box<T>, property: Property): T? {
        return box.query().orderDesc(property).build().findFirst()
    }

    /**
     * A missing row or date counts as 0, and ties go to the station. For example, station at 1000
     * and episode at 1000 returns the station. Episode at 1001 returns the episode. If both tables
     * are empty, this returns the station lookup, which is null.
     */
    fun getLastPlayedStation(): BaseMediaData? {
        val vfm = findLastPlayStation()
        val vEpisode = findLastPlayEpisodeStation()
        val vfmPlayed = vfm?.lastPlayDate?.time ?: 0L
        val vEpisodePlayed = vEpisode?.lastPlayDate?.time ?: 0L
        if (vfmPlayed >= vEpisodePlayed) {
            Logger.log("jdoe", "vfm")
            return vfm
        } else {
            Logger.log("jdoe", "vEpisode")
            return vEpisode
        }
    }

    private fun getRecentPlayBox(): Box<RecentPlayEntity> {
        return boxStore.boxFor(RecentPlayEntity::class.java)
    }

    /**
     * The count is taken before the insert. With 51 rows, the last one in descending date order
     * (the oldest) is removed, and the insert brings the count back to 51. With 50 rows, nothing
     * is removed, and the insert makes 51.
     */
    fun putRecentPlayStation(entity: RecentPlayEntity): Long {
        val stations = findRecentPlayStations()

        if (stations.size > MAX_RECENT_COUNT) {
            // Drop the oldest record once the table is over the limit.
            removeRecentPlayStation(stations[stations.size - 1].eId)
        }

        return put(entity, getRecentPlayBox())
    }

    fun findRecentPlayStations(): List<RecentPlayEntity> {
        return findAllOrdered(getRecentPlayBox(), RecentPlayEntity_.lastPlayDate)
    }

    fun findLastPlayStation(): RecentPlayEntity? {
        return queryFirst(getRecentPlayBox(), RecentPlayEntity_.lastPlayDate)
    }

    /**
     * The deletion event is logged on every call, with the given id.
     */
    fun removeRecentPlayStation(id: Long) {
        remove(id, getRecentPlayBox())
        UsageRecorder.recordEventWithValue("/APP/RECENT_STATION_DELETE", id.toString())
    }


    private fun getRecentPlayEpisodeBox(): Box<RecentPlayEpisodeEntity> {
        return boxStore.boxFor(RecentPlayEpisodeEntity::class.java)
    }

    /**
     * Same trimming as for stations, but this removes by episode_id and logs under the same event
     * name.
     */
    fun putRecentPlayEpisodeStation(entity: RecentPlayEpisodeEntity): Long {
        val stations = findRecentPlayEpisodeStations()

        if (stations.size > MAX_RECENT_COUNT) {
            // Drop the oldest record once the table is over the limit.
            removeRecentPlayEpisodeStation(stations[stations.size - 1].episode_id)
        }

        return put(entity, getRecentPlayEpisodeBox())
    }

    fun findRecentPlayEpisodeStations(): List<RecentPlayEpisodeEntity> {
        return findAllOrdered(getRecentPlayEpisodeBox(), RecentPlayEpisodeEntity_.lastPlayDate)
    }

    fun findLastPlayEpisodeStation(): RecentPlayEpisodeEntity? {
        return queryFirst(getRecentPlayEpisodeBox(), RecentPlayEpisodeEntity_.lastPlayDate)
    }

    fun removeRecentPlayEpisodeStation(id: Long) {
        remove(id, getRecentPlayEpisodeBox())
        UsageRecorder.recordEventWithValue("/APP/RECENT_STATION_DELETE", id.toString())
    }

    private fun getCollectStationBox(): Box<CollectStationEntity> {
        return boxStore.boxFor(CollectStationEntity::class.java)
    }

    /**
     * Only a positive returned id logs the ADD event.
     */
    fun putCollectStation(entity: CollectStationEntity, source: String): Long {
        val id = put(entity, getCollectStationBox())
        if (id > 0) {
            //日志
            UsageRecorder.recordEvent("/APP/STATION_FAVOURITE", hashMapOf("SOURCE" to source, "RESULT" to "ADD", "STATION_ID" to entity.idRadio.toString()))
        }
        return id
    }

    /**
     * Order: the rate guide is shown, then the row is stored with the current time as its date,
     * then the signal is posted whatever put returned. The result tells whether an id was
     * assigned.
     */
    fun collectStation(station: BaseStation, source: String, context: Context): Boolean {
        RateGuide().showRateGuide(context)
        val id = putCollectStation(StationBean.toCollectStationEntity(station, Date()), source)
        EventBus.getDefault().post(CollectDbChangeSignal(station.eId))
        return id > 0
    }

    fun findCollectStationsOrdered(): List<CollectStationEntity> {
        return findAllOrdered(getCollectStationBox(), CollectStationEntity_.collectDate)
    }

    /**
     * The CANCEL event is logged even when notifyUpdateView is false.
     */
    fun removeCollectStation(id: Long, source: String, notifyUpdateView: Boolean = true) {
        remove(id, getCollectStationBox())
        if (notifyUpdateView) {
            EventBus.getDefault().post(CollectDbChangeSignal(id, false))
        }
        UsageRecorder.recordEvent("/APP/STATION_FAVOURITE", hashMapOf("SOURCE" to source, "RESULT" to "CANCEL", "STATION_ID" to id.toString()))

    }

    /**
     * Matches the eId property rather than the box id, and returns the first match.
     */
    fun findCollectStation(eId: Long): CollectStationEntity? {
        return getCollectStationBox().query().equal(CollectStationEntity_.eId, eId).build().findFirst()
    }

    /**
     * Strictly earlier than date; equal dates are excluded.
     */
    fun findCollectedStationsBefore(date: Date): List<CollectStationEntity> {
        return getCollectStationBox().query().less(CollectStationEntity_.collectDate, date).build().find()
    }

    /**
     * The id is compared against eId through findCollectStation.
     */
    fun isStationCollected(id: Long): Boolean {
        return findCollectStation(id) != null
    }

    fun getRandomPlayBox(): Box<RandomTopicPlayedEntity> {
        return boxStore.boxFor(RandomTopicPlayedEntity::class.java)
    }

    fun findRandomPlayedRadios(): List<RandomTopicPlayedEntity> {
        return findAll(getRandomPlayBox())
    }

    /**
     * The id returned by put is discarded.
     */
    fun putRandomPlayedRadio(bean: RandomTopicPlayedEntity) {
        put(bean, getRandomPlayBox())
    }

    fun removeAllRandomPlayedRadios() {
        removeAll(getRandomPlayBox())
    }


    fun getRecommendList(): List<StationBean>? {
        return recommendList
    }

    /**
     * Keeps the given reference; null clears it.
     */
    fun setRecommendList(recommendList: List<StationBean>?) {
        ObjectBoxManager.recommendList = recommendList
    }
}
