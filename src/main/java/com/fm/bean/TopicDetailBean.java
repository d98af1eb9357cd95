package com.fm.bean;

import java.io.Serializable;
import java.util.List;

/** One playlist of the directory with a page of its stations. */
public class TopicDetailBean implements Serializable {
    private List<StationBean> radios;

    public List<StationBean> getRadios() {
        return radios;
    }
}
