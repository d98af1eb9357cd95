/*
 * Static wrappers over the bbase usage tracker that send events to the in-app usage log, to the
 * Appsflyer channel, or to both. One helper limits an event to one record per calendar day, using
 * a date string kept in shared preferences.
 */
package com.evrelia.common;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UsageRecorder {

    public static final String SPLASH_SHOW_EVENT = "/PAGE_SPLASH_SHOW";
    public static final String READ_PHONE_STATE_EVENT = "/APP/READ_PHONE_STATE";

    public static void recordEvent(String event, Map<String, String> map) {
        bbase.usage().record(event, map);
    }

    /**
     * 用于记录每天只需要记录一次的事件
     */
    public static void recordEventOncePerDay(String action, String method) {
        // Dates are compared as yyyyMMdd strings in the default time zone. The stored default is
        // not a string this format produces, so the first call records.
        String currentTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The action name itself is the preference key, so it must not clash with other keys in
        // SharePreUtils.
        String lasTime = SharePreUtils.getInstance().getString(action, "00000000");
        if (!lasTime.equals(currentTime)) {
            bbase.log("cRecordByDay -> key");
            recordEventWithValue(action, method);
            // Saved only after recording, so if the process dies between the two steps the event
            // is recorded again on the next call.
            SharePreUtils.getInstance().setStringValue(action, currentTime);
        }
    }

    public static void recordEventWithValue(String event, String method) {
        bbase.usage().record(event, method);
    }

    public static void recordEventSimple(String event) {
        bbase.usage().record(event);
    }

    public static void recordAppsflyerEvent(String name) {
        bbase.usage().recordForAppsflyer(name);
    }

    public static void recordAppsflyerValue(String name, String value) {
        // Appsflyer receives the value wrapped in a map under the key "value".
        Map<String, Object> data = new HashMap<>();
        data.put("value", value);
        bbase.usage().recordForAppsflyer(name, data);
    }

    public static void recordEventAndAppsflyer(String name, String value) {
        bbase.usage().record(name, value);
        recordAppsflyerValue(name, value);
    }

    public static void recordSimpleEventAndAppsflyer(String name) {
        bbase.usage().record(name);
        recordAppsflyerEvent(name);
    }
}
