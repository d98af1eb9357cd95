/*
 * Measures app startup phases by storing wall-clock start stamps in static fields and, when each
 * matching end method runs, reporting the elapsed milliseconds as a usage event and a log line.
 * Each end call must come after its start call, since the difference is taken against whatever
 * start value is stored. The main activity start closes a one-time total measured from the app
 * create start.
 */
package com.fm.manager;

import com.evrelia.common.UsageRecorder;
import com.evrelia.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public final class AppInitTimeMgr {
    private static final String TG = "AppInitTimeMgr";
    private static long appOnCreateStartTime;
    private static long businessInitStartTime;
    private static long bbaseInitStartTime;
    private static long mainActOnStartTime;
    private static long appOnCreateEndTime;
    private static long businessInitEndTime;
    private static boolean hasRecordMainActStartTime;
    public static final AppInitTimeMgr instance = new AppInitTimeMgr();
    private static long bbaseInitEndTime;

    private AppInitTimeMgr() {
    }

    /**
     * Sends one usage event with the phase label and the duration as a decimal string, e.g. type
     * APP_ON_CREATE with time "350".
     */
    private final void recordInitTime(String type, long time) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("type", type);
        hashMap.put("time", String.valueOf(time));
        UsageRecorder.recordEvent("/APP/APP_INIT_TIME_MILLS", hashMap);
    }

    public final void recordAppOnCreateStartTime() {
        appOnCreateStartTime = System.currentTimeMillis();
    }

    public final void recordAppOnCreateEndTime() {
        appOnCreateEndTime = System.currentTimeMillis();
        // A start of 1000 and an end of 1350 give 350; a start that was never recorded stays 0, so
        // the value becomes the raw current time.
        long time = appOnCreateEndTime - appOnCreateStartTime;
        recordInitTime("APP_ON_CREATE", time);
        Logger.log(TG, "recordAppOnCreateEndTime#time = " + time);
    }

    public final void recordBBaseInitStartTime() {
        bbaseInitStartTime = System.currentTimeMillis();
    }

    public final void recordBBaseInitEndTime() {
        bbaseInitEndTime = System.currentTimeMillis();
        long time = bbaseInitEndTime - bbaseInitStartTime;
        recordInitTime("BBASE", time);
        Logger.log(TG, "recordBBaseInitEndTime#time = " + time);
    }

    public final void recordBusinessInitStartTime() {
        businessInitStartTime = System.currentTimeMillis();
    }

    public final void recordBusinessInitEndTime() {
        businessInitEndTime = System.currentTimeMillis();
        long time = businessInitEndTime - businessInitStartTime;
        recordInitTime("BUSINESS", time);
        Logger.log(TG, "recordBusinessInitEndTime#time = " + time);
    }

    public final void recordMainActOnStartTime() {
        // This guard makes the total reported only once per process, even if the activity starts
        // again.
        if (!hasRecordMainActStartTime) {
            mainActOnStartTime = System.currentTimeMillis();
            long time = mainActOnStartTime - appOnCreateStartTime;
            recordInitTime("TOTAL", time);
            Logger.log(TG, "recordMainActOnStartTime#time = " + time);
            hasRecordMainActStartTime = true;
        }
    }
}
