/*
 * Holds the found stations. SearchStationBean adds nothing to StationBean, giving search results a
 * type of their own.
 */
package com.fm.bean;

import java.io.Serializable;
import java.util.List;

/** The directory's station search result. */
public class SearchBean implements Serializable {
    private List<SearchStationBean> stations;

    public List<SearchStationBean> getStations() {
        return stations;
    }

    public static class SearchStationBean extends StationBean {
    }
}
