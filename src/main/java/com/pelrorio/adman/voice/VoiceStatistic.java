/*
 * Reports voice text by adding it as text to LiveStatistic's parameters and POSTing the map to the
 * region's /voice endpoint instead of using GET.
 */
package com.pelrorio.adman.voice;

import com.pelrorio.adman.Adman;
import com.pelrorio.adman.statistic.LiveStatistic;

import java.util.Map;

public class VoiceStatistic extends LiveStatistic {

    @Override
    public void send(Adman adman, String text) {
        Map<String, String> params = buildParams(adman);
        params.put("text", text);

        post(adman.getRequest().region.statServer + "/voice", params, CALLBACK);
    }
}
