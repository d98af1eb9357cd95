/*
 * Picks one aphorism and three radio ids from bundled JSON assets when constructed, rotating
 * through both lists across instances by saving the next start positions in preferences.
 * requestRadioById later looks up station details for one of those ids on the IO scheduler and
 * hands the first match to a callback on the main thread. release cancels any lookups still
 * pending.
 */
package com.fm.manager

import android.content.Context
import com.fm.bean.StationBean
import com.fm.bean.floating.FWinAphorismBean
import com.fm.bean.floating.FWinRadioIdBean
import com.fm.net.RequestResultBean
import com.fm.net.searchLinkStation
import com.fm.util.SettingPre
import com.fm.util.GsonUtil
import com.google.gson.reflect.TypeToken
import com.evrelia.common.utils.AssetReader
import com.evrelia.common.utils.Logger
import io.reactivex.disposables.CompositeDisposable
import java.util.Random

class FWindowDataMgr(val context: Context) {
    companion object {
        private const val TG = "FWindowDataMgr"
    }

    /**
     * Holds every in-flight station lookup so release can cancel them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Filled only in init; stays empty if either asset is missing, fails to parse, or the radio
     * list has fewer than three entries, and requestRadioById then returns at once.
     */
    val radioIdList: MutableList<Int> = mutableListOf()

    /**
     * Stays null under the same conditions that leave radioIdList empty.
     */
    var aphorism: String? = null

    init {
        val aphorismJson = AssetReader.readAsset(context, "dlg_aphorism.json")
        val radioJson = AssetReader.readAsset(context, "dlg_radio.json")
        if(aphorismJson != null && radioJson != null) {
            val aphorismList = GsonUtil.fromJsonType<List<FWinAphorismBean>>(aphorismJson, object : TypeToken<List<FWinAphorismBean>>() {}.type)
            val radioList = GsonUtil.fromJsonType<List<FWinRadioIdBean>>(radioJson, object : TypeToken<List<FWinRadioIdBean>>() {}.type)
            // More than two radio entries are required because three consecutive ids are taken
            // below.
            if(aphorismList != null && radioList != null && !aphorismList.isEmpty() && radioList.size > 2) {
                Logger.log(TG, "init#aphorismSize=${aphorismList.size}, radioSize=${radioList.size}")
                var aphorismIndex = SettingPre.getFWindowAphorismIndex()
                var radioIndex = SettingPre.getFWindowRadioIndex()
                val random = Random(System.currentTimeMillis())
                // A negative stored index means nothing has been saved yet, so a random start
                // position is chosen.
                if (aphorismIndex < 0) {
                    aphorismIndex = random.nextInt(aphorismList.size)
                }
                if (radioIndex < 0) {
                    radioIndex = random.nextInt(radioList.size)
                }
                Logger.log(TG, "init#aphorisimIndex=$aphorismIndex, radioIndex=$radioIndex")
                // The modulo keeps a stored index usable even if the asset list is now shorter
                // than when it was saved.
                aphorism = aphorismList[aphorismIndex % aphorismList.size].content
                // Positions wrap around: with 5 radios and radioIndex 4, the ids come from
                // positions 4, 0 and 1.
                for (i in 0..2) {
                    radioIdList.add(radioList[(radioIndex + i) % radioList.size].radioId)
                }
                Logger.log(TG, "init#aphorism=\"$aphorism\", radioList=$radioIdList")
                // Stores the position after the one shown, so the next instance shows the
                // following aphorism; index 4 of 5 stores 0.
                SettingPre.setFWindowAphorismIndex((++aphorismIndex) % aphorismList.size)
                // 上面取了3个电台，所以这里加3
                SettingPre.setFWindowRadioIndex((radioIndex + 3) % radioList.size)
            }
        }
    }

    fun requestRadioById(index: Int, cb: (StationBean) -> Unit) {
        Logger.log(TG, "requestRadioById")
        // An index past the end is ignored and the callback is never called.
        if (index >= radioIdList.size) {
            return
        }
        val disposable = io.reactivex.Observable.just(index)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map {
                // map runs on the IO scheduler, so the request call happens off the main thread.
                val radioId = radioIdList[it]
                Logger.log(TG, "requestRadioById#radioId = $radioId")
                searchLinkStation(radioId)
                    .request() as RequestResultBean<MutableList<StationBean>>
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                // Only the first station is delivered; an empty result means the callback is not
                // invoked.
                if(it != null && !it.data.isEmpty()) {
                    Logger.log(TG, "requestRadioById#Succeed, data = ${it.data[0]}")
                    cb(it.data[0])
                }
            },{
                // Failures are only logged; the caller gets no callback.
                Logger.log(TG, "requestRadioById#Failed")
            })
        disposables.add(disposable)
    }

    fun release() {
        // clear disposes the pending lookups but leaves the container usable for later requests.
        disposables.clear()
    }
}
