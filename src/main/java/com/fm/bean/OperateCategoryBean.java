/*
 * The outer class holds no fields. Its nested OperateBean carries one playlist's name, its
 * playlist id and its stations as a StationBean list.
 */
package com.fm.bean;

import java.io.Serializable;
import java.util.List;

/** The directory's playlists shown on the home page. */
public class OperateCategoryBean implements Serializable {

    public static class OperateBean implements Serializable {
        private String name;
        private int playlist_id;
        private List<StationBean> radios;

        public String getName() {
            return name;
        }

        public int getPlaylist_id() {
            return playlist_id;
        }

        public List<StationBean> getRadios() {
            return radios;
        }
    }
}
