/*
 * Abstract persisted base for playable media that also keeps in-memory timing of how long playback
 * took to start and how long it has run. onBeginToPlay stamps the start of an attempt,
 * onPlayStarted stamps when playback really begins, and the duration getters subtract these stamps
 * from each other or from the current clock. Fields marked Transient are left out of ObjectBox
 * storage. Most accessors are synchronized on the instance, and the stamps are volatile so
 * isPlayStarted can read them without the lock.
 */
package com.fm.player

import com.fm.util.MyAssert
import com.evrelia.common.utils.Logger
import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Transient

@BaseEntity
abstract class BaseMediaData {
    @Transient
    open var source: String = ""
        // guards against a null written past the non-null setter
        get() = field ?: ""

    @Transient
    open var isPlaying: Boolean = false


    @Transient
    @Volatile
    var playStartedTime: Long = 0L

    @Transient
    @Volatile
    var beginToPlayTime: Long = 0L

    @Transient
    open var bufferingTimes: Int = 0


    @Synchronized
    fun resetRecordTime() {
        beginToPlayTime = 0
        playStartedTime = 0
        Logger.info(TG, "resetRecordTime")
    }

    /**
     * Clears both stamps first, so a new attempt never reuses the previous attempt's start time.
     */
    @Synchronized
    fun onBeginToPlay() {
        resetRecordTime()
        beginToPlayTime = System.currentTimeMillis()
        Logger.info(TG, "onBeginToPlay")
    }

    @Synchronized
    fun isBegined(): Boolean {
        return beginToPlayTime > 0
    }

    /**
     * Only the first call after a reset records a time; a repeat call fails the assert and keeps
     * the earlier stamp.
     */
    @Synchronized
    fun onPlayStarted() {
        if (playStartedTime <= 0) {
            playStartedTime = System.currentTimeMillis()
            Logger.info(TG, "onPlayStarted1")
        } else {
            MyAssert.fail("onPlayStarted")
        }
    }

    /**
     * Unsynchronized; relies on the volatile playStartedTime for visibility.
     */
    fun isPlayStarted(): Boolean {
        return playStartedTime > 0
    }

    @Synchronized
    fun getDurationToPlay(): Long { //直到真正播放出来花费的时间
        // Both stamps set: begin 1000 and started 3500 give 2500 ms to start.
        return if (beginToPlayTime > 0 && playStartedTime > 0) {
            playStartedTime - beginToPlayTime
        } else if (playStartedTime in 1..beginToPlayTime - 1) {
            MyAssert.fail("$playStartedTime , $beginToPlayTime")
            0
        } else {
            // Begun but not yet playing: reports the wait so far, e.g. begun 1200 ms ago gives
            // 1200.
            if (beginToPlayTime > 0) {
                System.currentTimeMillis() - beginToPlayTime
            } else {
                0
            }
        }
    }

    @Synchronized
    fun getDurationPlaying(): Long { //真正播放出来之后，播放的时间

        // Zero until onPlayStarted has run, even if an attempt has begun.
        if (playStartedTime <= 0) {
            return 0
        }

        return System.currentTimeMillis() - playStartedTime
    }

    public abstract fun getLogoUrl(): String?

    public abstract fun getDisplayName(): String?
    abstract fun isValid(): Boolean

    companion object {
        const val TG = "PlayPv"
    }
}
