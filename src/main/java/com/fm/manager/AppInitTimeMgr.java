package com.fm.manager;

import com.evrelia.common.UsageRecorder;
import com.evrelia.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\t\n\u0002\b\u0006\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\n\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u000f\u001a\u00020\u0010J\u0006\u0010\u0011\u001a\u00020\u0010J\u0006\u0010\u0012\u001a\u00020\u0010J\u0006\u0010\u0013\u001a\u00020\u0010J\u0006\u0010\u0014\u001a\u00020\u0010J\u0006\u0010\u0015\u001a\u00020\u0010J\u0018\u0010\u0016\u001a\u00020\u00102\u0006\u0010\u0017\u001a\u00020\u00042\u0006\u0010\u0018\u001a\u00020\u0006H\u0002J\u0006\u0010\u0019\u001a\u00020\u0010R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001a", d2 = {"Lcom/fm/manager/AppInitTimeMgr;", "", "()V", "TG", "", "appOnCreateEndTime", "", "appOnCreateStartTime", "bbaseInitEndTime", "bbaseInitStartTime", "businessInitEndTime", "businessInitStartTime", "hasRecordMainActStartTime", "", "mainActOnStartTime", "recordAppOnCreateEndTime", "", "recordAppOnCreateStartTime", "recordBBaseInitEndTime", "recordBBaseInitStartTime", "recordBusinessInitEndTime", "recordBusinessInitStartTime", "recordInitTime", "type", "time", "recordMainActOnStartTime", "app_release"})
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

    private final void recordInitTime(String type, long time) {
        Map hashMap = new HashMap();
        hashMap.put("type", type);
        hashMap.put("time", String.valueOf(time));
        UsageRecorder.recordEvent("/APP/APP_INIT_TIME_MILLS", hashMap);
    }

    public final void recordAppOnCreateStartTime() {
        appOnCreateStartTime = System.currentTimeMillis();
    }

    public final void recordAppOnCreateEndTime() {
        appOnCreateEndTime = System.currentTimeMillis();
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
        if (!hasRecordMainActStartTime) {
            mainActOnStartTime = System.currentTimeMillis();
            long time = mainActOnStartTime - appOnCreateStartTime;
            recordInitTime("TOTAL", time);
            Logger.log(TG, "recordMainActOnStartTime#time = " + time);
            hasRecordMainActStartTime = true;
        }
    }
}
