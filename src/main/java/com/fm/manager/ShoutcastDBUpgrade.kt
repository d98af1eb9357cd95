/*
 * Re-fetches a stored station through the Shoutcast requester and replaces its database record
 * with the fresh result. upgrade acts only on BaseStation values that report needUpgrade; the
 * request runs on an io thread and the result is handled on the main thread. Favourite and
 * recent-play records are removed by eId and re-inserted with their original collect or last-play
 * date, and onSuccessful receives both the old and the new station. onDestory disposes the
 * subscription and sets disposable to null, which the result handler checks so that late results
 * are dropped.
 */
package com.fm.manager

import com.fm.bean.StationBean
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.BaseStation
import com.fm.db.entity.CollectStationEntity
import com.fm.db.entity.RecentPlayEntity
import com.fm.net.createStationByShoutcastRequester
import com.fm.net.getFirstStation
import com.fm.player.BaseMediaData
import io.reactivex.disposables.Disposable

class ShoutcastDBUpgrade<T : BaseMediaData> {

    /**
     * Holds only the subscription from the most recent upgrade call, so a second call replaces the
     * first one's handle.
     */
    var disposable: Disposable? = null

    fun onDestory() {
        disposable?.let {
            it.dispose()
        }
        disposable = null
    }

    fun upgrade(station: T, onSuccessful: ((T, T) -> Unit)? = null, onError: ((T) -> Unit)? = null) {
        // Values that are not a BaseStation return without calling either callback, while a
        // station that needs no upgrade is reported through onError.
        if (!(station is BaseStation)) {
            return
        }
        if (!station.needUpgrade()) {
            onError?.invoke(station)
            return
        }

        // just("") only starts the chain: its value is ignored, and the map performs the blocking
        // request on the io scheduler.
        disposable = io.reactivex.Observable.just("")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map {
                    createStationByShoutcastRequester(station.eId).request()
                }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    // Destroyed while the request was running
                    if (disposable == null) {
                        return@subscribe
                    }

                    // When the result has no station, or the station is neither a favourite nor a
                    // recent play, control falls through to onError below.
                    val stationBean = getFirstStation(result)

                    if (stationBean != null) {
                        val newStation: BaseMediaData? = when (station) {
                            is CollectStationEntity -> {
                                // The old record is removed before the new bean is put, and the
                                // new bean keeps the original collect date.
                                ObjectBoxManager.removeCollectStation(station.eId, "FAVOURITE", false)
                                val bean = StationBean.toCollectStationEntity(stationBean, station.collectDate)
                                ObjectBoxManager.putCollectStation(bean, "FAVOURITE")
                                bean
                            }
                            is RecentPlayEntity -> {
                                ObjectBoxManager.removeRecentPlayStation(station.eId)
                                val bean = StationBean.toRecentPlayEntity(stationBean, station.lastPlayDate)
                                ObjectBoxManager.putRecentPlayStation(bean)
                                bean
                            }
                            else -> null
                        }
                        newStation?.let {
                            // The callback gets the original station and its replacement, and the
                            // cast to T is unchecked.
                            onSuccessful?.invoke(station, it as T)
                            return@subscribe
                        }
                    }
                    onError?.invoke(station)
                }, {
                    // A request that fails with an error goes to onError as well.
                    onError?.invoke(station)
                })
    }
}
