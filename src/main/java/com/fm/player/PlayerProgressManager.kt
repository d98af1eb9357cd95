/*
 * Polls the player's position and duration on the main thread and pushes them to the registered
 * listeners. A single runnable reports progress and then reschedules itself, so the loop keeps
 * running for as long as it stays posted. Adding the first listener starts the loop and removing
 * the last one stops it. onPause and onResume stop and restart it, and postToUpdate runs it at
 * once.
 */
package com.fm.player

import android.os.Handler
import android.os.Looper
import com.fm.util.MyAssert
import com.evrelia.common.utils.Logger

/**
 * 音乐播放进度管理器
 */
object PlayerProgressManager {
    private const val TAG = "vz-PlayerProgressManager"
    /**
     * Delay in milliseconds between progress updates, passed to postDelayed.
     */
    private const val DURATION_LOOP = 600L
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<IOnUpdateProgressListener>()


    /**
     * Reposts itself after each update, so the loop only ends through removeCallbacks.
     */
    private val loopRunnable = Runnable {
        onUpdateProgress()
        loopRun()
    }

    private fun loopRun(){
        handler.postDelayed(loopRunnable, DURATION_LOOP)
    }

    private fun stopLoopRun() {
        handler.removeCallbacks(loopRunnable)
    }

    fun onPause() {
        stopLoopRun()
    }

    /**
     * Resuming does nothing while there are no listeners, which keeps the loop stopped until one
     * is added.
     */
    fun onResume() {
        if (listeners.isNotEmpty()) {
            // A loop already running (a listener added before the resume) is replaced, not doubled.
            stopLoopRun()
            loopRun()
        }
    }

    fun getCurrentPlayPosition(): Long {
        // A negative value from PlayerManager is clamped, so -1 is returned as 0.
        var pos = PlayerManager.getCurrentPosition()
        if (pos < 0) {
            pos = 0
        }
        return pos
    }

    fun getDuration(): Long {
        var duration = PlayerManager.getDuration()
        if (duration < 0) {
            duration = 0
        }
        return duration
    }

    private fun onUpdateProgress() {
        var currentPlayPosition = getCurrentPlayPosition()
        if (currentPlayPosition < 0) {
            currentPlayPosition = 0
        }
        var duration = getDuration()
        if (duration < 0) {
            duration = 0
        }
        // Listeners are called in the order they were added, each with the same position and
        // duration pair.
        for (listener in listeners) {
            listener.onUpdateProgress(currentPlayPosition, duration)
        }

        Logger.debug(TAG, "onUpdateProgress " + currentPlayPosition + "/" + duration)
    }

    /**
     * 添加进度的监听
     * 只能主线程调用
     */
    fun addOnUpdateProgressListener(listener: IOnUpdateProgressListener) {
        // Reaching this from a non-main thread triggers MyAssert.fail, because the list is read by
        // the main-thread loop.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MyAssert.fail()
        }
        // The check comes before the add, so only the first listener starts the loop; adding the
        // same listener again stores it twice in the list.
        if (listeners.isEmpty()) {
            loopRun()
        }
        listeners.add(listener)
    }

    fun postToUpdate() {
        if (listeners.isEmpty()) {
            return
        }
        // The pending delayed run is removed so that the immediate run replaces it, and after that
        // updates continue every 600 ms.
        stopLoopRun()
        handler.post(loopRunnable)
    }

    fun removeOnUpdateProgressListener(listener: IOnUpdateProgressListener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MyAssert.fail()
        }
        listeners.remove(listener)
        // The loop stops only once the last listener has been removed.
        if (listeners.isEmpty()) {
            stopLoopRun()
        }
    }

    interface IOnUpdateProgressListener {
        fun onUpdateProgress(currentPosition: Long, duration: Long)
    }
}
