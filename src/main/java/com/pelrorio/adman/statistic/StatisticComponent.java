/*
 * Reports request lifecycle events as live statistics. Each RequestEvent of type LOAD, FAILED or
 * SUCCESS is sent as request, request_error or fetched through one shared LiveStatistic, and other
 * types send nothing.
 */
package com.pelrorio.adman.statistic;

import com.pelrorio.adman.base.BaseComponent;
import com.pelrorio.adman.event.EventType;
import com.pelrorio.adman.event.RequestEvent;

public class StatisticComponent extends BaseComponent implements RequestEvent.Listener {
    public static final String NAME = "statistic";

    private LiveStatistic liveStatistic = new LiveStatistic();

    /**
     * Uses a fresh LiveStatistic rather than the shared field. It needs the component attached,
     * because getAdman returns null otherwise.
     */
    public void sendLoad() {
        new LiveStatistic().send(getAdman(), LiveStatistic.STAT_TYPE_LOAD);
    }

    public void sendStatistic(String type) {
        liveStatistic.send(getAdman(), type);
    }

    @Override
    public void onRequestEvent(RequestEvent event) {
        String result = null;
        switch (event.getType()) {
            case LOAD:
                result = LiveStatistic.STAT_TYPE_REQUEST;
                break;
            case FAILED:
                result = LiveStatistic.STAT_TYPE_REQUEST_ERROR;
                break;
            case SUCCESS:
                result = LiveStatistic.STAT_TYPE_FETCHED;
                break;
        }
        if (result != null) {
            sendStatistic(result);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public EventType[] getEvents() {
        return new EventType[]{RequestEvent.TYPE};
    }
}
