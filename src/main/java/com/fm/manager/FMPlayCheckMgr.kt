/*
 * Runs a playback check over a list of stations sent by the server, one station at a time,
 * resuming after the last station checked today. initCheck asks the server whether checking is
 * needed and, on code 2000 with a non-empty list, stores the list and calls doCheck. doCheck hands
 * the next station to the player delegate, whose callbacks time the attempt and report a pass or
 * fail. A successful report calls doCheck again, so the loop advances one station per round trip
 * until the list ends or a request fails and destroy runs.
 */
package com.fm.manager

import com.daltedex.business.bbase
import com.fm.bean.FMCheckStationBean
import com.fm.db.entity.BaseStation
import com.fm.net.FMCheckStationResultRequest
import com.fm.net.FMIsCheckRequest
import com.fm.player.FMCheckPlayerDelegate
import com.fm.util.SettingPre
import com.fm.util.TimeUtil
import com.evrelia.common.utils.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FMPlayCheckMgr {

    companion object {
        private var sIns: FMPlayCheckMgr? = null
        const val TG = "FMPlayCheckMgr"
        fun getIns(): FMPlayCheckMgr {
            // Created on the first call and reused by every later call.
            return sIns ?: FMPlayCheckMgr().also { sIns = it }
        }
    }

    private val fmCheckPlayerDelegate: FMCheckPlayerDelegate
    /**
     * Cleared by destroy and when the list runs out; the callbacks and doCheck return early once
     * it is false, so player events that arrive after a stop do nothing.
     */
    private var shouldLoop = true
    private var disposable: Disposable? = null
    private var feedbackDisposable: Disposable? = null
    private var checkBeanList: ArrayList<FMCheckStationBean>? = null
    /**
     * Set when the delegate requests a stream url; the end time is set when playback starts or
     * fails, and the gap between them is the reported duration.
     */
    private var requestStartTime: Long = 0
    private var requestEndTime: Long = 0

    init {
        fmCheckPlayerDelegate =
                FMCheckPlayerDelegate(
                    bbase.app()
                )
        // Only three callbacks are forwarded; player state changes are ignored.
        fmCheckPlayerDelegate.callback = object : FMCheckPlayerDelegate.ICheckStationPlayerCallback {
            override fun onRequestStreamUrl(station: BaseStation?) {
                this@FMPlayCheckMgr.onRequestUrl()
            }
            override fun onPreparedAndStart(station: BaseStation?) {
                this@FMPlayCheckMgr.onStationStartPlay(station)
            }
            override fun onError(station: BaseStation?, stopCommandTag: String, msg: String?) {
                this@FMPlayCheckMgr.onPlayError(station)
            }
            override fun onPlayerStateChanged(station: BaseStation?, isOnPlaying: Boolean, playerState: Int) {

            }
        }
    }

    fun initCheck() {
        fmCheckPlayerDelegate.initPlayer()
        val request = FMIsCheckRequest.create()
        // The request runs on an io thread and its result is handled on the main thread, where the
        // check state is touched.
        @Suppress("CheckResult")
        disposable = Observable.just("")
            .map { request.request() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                Logger.log(TG, "needToCheck" + it.code)
                // Any other code or an empty list leaves the manager idle without calling destroy.
                if (it.code == 2000) {
                    if ((it.checkList?.size ?: 0) > 0) {
                        Logger.log(TG, "checkListSize:" + it.checkList?.size)
                        checkBeanList = it.checkList
                        shouldLoop = true
                        doCheck()
                    }
                }
            }.subscribe({}, {
                // A check request that fails with an error ends the run.
                destroy()
            })
    }

    // Plays the station that follows the last checked one; stops once the end of the list is reached.
    private fun doCheck() {
        Logger.log(TG, "doCheck_loop:$shouldLoop")
        checkBeanList ?: return
        if (!shouldLoop) return
        val lastId = getLastCheckId()
        // The first entry is the default, so a lastId of 0 or one matching no eId starts at the
        // head. With eIds [5, 8, 9]: lastId 8 plays 9, lastId 9 ends the run, and lastId 0 plays
        // 5.
        var checkStationBean: FMCheckStationBean? = checkBeanList!![0]
        for (bean in checkBeanList!!) {
            val index = checkBeanList!!.indexOf(bean)

            if (bean.eId != lastId) {
                continue
            }

            checkStationBean = if (index == checkBeanList!!.size - 1) {
                null
            } else {
                checkBeanList!![index + 1]
            }

            break
        }
        if (checkStationBean != null) {
            // Saved before playing, so a restart on the same day continues after this station even
            // if its result was never reported.
            SettingPre.setFMCheckLastId(checkStationBean.eId)
            fmCheckPlayerDelegate.play(checkStationBean)
            Logger.log(TG, "checkStationId:" + checkStationBean.idRadio)
        } else {
            shouldLoop = false
            destroy()
        }
    }

    // The stored last id only counts for today; on a new day the date is reset and checking starts over.
    private fun getLastCheckId(): Long {
        val lastCheckDate = SettingPre.getFMCheckDate()
        val todayDate = TimeUtil.getSimpleDate()
        return if (lastCheckDate == todayDate) {
            SettingPre.getFMCheckLastId()
        } else {
            SettingPre.setFMCheckDate(todayDate)
            0L
        }
    }

    private fun onRequestUrl() {
        if (!shouldLoop) return
        requestStartTime = System.currentTimeMillis()
    }

    fun onStationStartPlay(station: BaseStation?) {
        if (!shouldLoop) return
        // The cast throws if the delegate passes back a BaseStation that is not a check bean.
        val checkStationBean = station as FMCheckStationBean?
        Logger.log(TG, "PlaySuccess:" + station?.idRadio)
        Logger.log(TG, "PlaySuccess:" + checkStationBean?.playAddress)
        requestEndTime = System.currentTimeMillis()
        // A stream that reaches prepared-and-started counts as a pass and is stopped at once.
        fmCheckPlayerDelegate.stopPlay("STOP_BY_FM_CHECK")
        feedbackCheckResult(true, station?.idRadio)
    }

    fun onPlayError(station: BaseStation?) {
        if (!shouldLoop) return
        val checkStationBean = station as FMCheckStationBean?
        Logger.log(TG, "PlayError:" + station?.idRadio)
        Logger.log(TG, "PlayError:" + checkStationBean?.playAddress)
        requestEndTime = System.currentTimeMillis()
        // Unlike the success path, this path does not stop the player before reporting.
        feedbackCheckResult(false, station?.idRadio)
    }

    fun destroy() {
        Logger.log(TG, "destroy")
        shouldLoop = false
        // The player is released here, and initCheck calls initPlayer again before a new run.
        fmCheckPlayerDelegate.release()
        disposable?.dispose()
        feedbackDisposable?.dispose()
    }

    private fun feedbackCheckResult(successPlay: Boolean, radioId: Long? = 0L) {
        // Integer division truncates to whole seconds: 2,900 ms gives 2.
        val durationTime = (requestEndTime - requestStartTime) / 1000
        // Failure and success send mirrored flag pairs, 1,0 and 1,0 for a fail and 0,1 and 0,1 for
        // a pass, with the radio id between them and the duration last.
        val request: FMCheckStationResultRequest = if (!successPlay) {
            FMCheckStationResultRequest.create(
                1, 0, radioId!!, 1, 0, durationTime.toInt()

            )
        } else {
            FMCheckStationResultRequest.create(
                0, 1, radioId!!, 0, 1, durationTime.toInt()
            )
        }
        @Suppress("CheckResult")
        feedbackDisposable = Observable.just("")
            .map { request.request() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                Logger.log(TG, "checkFeedback" + it.result_code)
                // Only an accepted report moves on to the next station. A rejected report ends the
                // run.
                if (it.isSucessful) {
                    doCheck()
                } else {
                    destroy()
                }
            }.subscribe({}, {
                // A report request that fails with an error ends the run the same way.
                destroy()
            })
    }
}
