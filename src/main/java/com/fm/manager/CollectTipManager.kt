/*
 * Listens for player events on the EventBus and, once a station has kept playing for 60 seconds,
 * posts OnRemindCollectTipEvent for it. A playing-state event starts a guide attempt only while
 * hasPaused is true, so repeated playing events do not restart the countdown. Pause events, and
 * init, error or no-tip states, cancel the task and re-arm hasPaused. init() must run before any
 * events can arrive. destory() unregisters and clears the record of stations already prompted.
 */
package com.fm.manager

import com.fm.db.ObjectBoxManager
import com.fm.db.entity.BaseStation
import com.fm.event.ErrorPlayEvent
import com.fm.event.FMErrorPlayListener
import com.fm.event.FMPlayerStateListener
import com.fm.event.OnFMPlayerStateChangedEvent
import com.fm.event.OnPausePlayEvent
import com.fm.event.OnRemindCollectTipEvent
import com.fm.event.PausePlayListener
import com.fm.player.PlayState
import com.fm.player.PlayerManager
import com.evrelia.common.utils.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

object CollectTipManager : FMErrorPlayListener, FMPlayerStateListener, PausePlayListener {

    /**
     * 同一电台持续播放1分钟后提示收藏
     * 单次启动内每个电台只提示一次
     */

    private var timerTask : TimerTask?= null


    private var currentWaittingStation: BaseStation? = null

    /**
     * Starts true so the first playing event can begin an attempt, and stays false until a pause
     * or stop state re-arms it.
     */
    private var hasPaused = true

    private val timer = Timer()

    fun init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    fun destory() {
        EventBus.getDefault().unregister(this);
        collectHashMap.clear()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onFMPlayerStateChangedEvent(e: OnFMPlayerStateChangedEvent) {
        if((e.playbackState == PlayState.INIT() || e.playbackState == PlayState.ERROR()) || !e.needTip){
            stopTimer()
            hasPaused = true
            return
        }
        // A null station leaves hasPaused untouched, so a later event that carries a station can
        // still start the attempt.
        val station = e.station ?: return
        if(PlayerManager.isPlaying() && hasPaused){
            hasPaused = false
            tryGuideCollect(station)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPausePlay(e: OnPausePlayEvent) {
        stopTimer()
        // The next playing state starts a new guide attempt.
        hasPaused = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onFMPlayerError(e: ErrorPlayEvent) {
        stopTimer()
    }

    private fun tryGuideCollect(currentStation: BaseStation){
        // If the same station is already waiting, the running countdown is kept rather than
        // restarted.
        if(currentWaittingStation == currentStation){
            return
        }
        // The station is recorded before the skip checks, so later calls for a station that was
        // skipped also return early until stopTimer clears it.
        timerTask?.cancel()
        currentWaittingStation = currentStation
        if(collectHashMap[currentStation.eId] == true){
            Logger.debug("jdo" , "=====该次启动已引导过该电台========")
            return
        }
        if(ObjectBoxManager.isStationCollected(currentStation.eId)){
            //表示该电台已收藏
            return
        }
        startTimer(currentStation)
    }

    fun startTimer(currentStationBeen: BaseStation){
        timerTask = object : TimerTask() {
            override fun run() {
                val mediaData = PlayerManager.getCurrentMedia()
                if (mediaData != null && mediaData is BaseStation) {
                    // The comparison happens when the task fires, so switching stations within the
                    // 60 seconds sends nothing. The map entry is set before posting, which blocks
                    // a second prompt for that station.
                    if(mediaData == currentStationBeen){
                        collectHashMap[currentStationBeen.eId] = true
                        //当前正在播放,发送事件
                        EventBus.getDefault().post(OnRemindCollectTipEvent(currentStationBeen))
                    }
                }
            }
        }
        // This runs once after 60*1000 ms, which is 60 seconds, on the Timer's own thread rather
        // than the main thread.
        timer?.schedule(timerTask,60*1000L)
    }

    fun stopTimer(){
        timerTask?.cancel()
        // Clearing the waiting station lets the next attempt for the same station schedule a new
        // countdown.
        currentWaittingStation = null
    }

    // Written by the timer's thread, read and cleared on the main thread.
    var collectHashMap = ConcurrentHashMap<Long,Boolean>()



}
