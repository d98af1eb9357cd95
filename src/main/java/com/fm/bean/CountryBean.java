/*
 * Holds countries under the data key, each entry with an id, name and code. Unlike LanguageBean,
 * the list sits under data rather than result.
 */
package com.fm.bean;

import java.io.Serializable;
import java.util.List;

/** The directory's country list. */
public class CountryBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String code;

        /**
         * Leaves id 0 and name and code null.
         */
        public DataBean() {
        }

        /**
         * Builds an entry directly from its three values.
         */
        public DataBean(int id, String name, String code) {
            this.id = id;
            this.name = name;
            this.code = code;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
