/*
 * Holds languages under the result key, each with an id, name and code. It has no success check,
 * so the caller must handle a null result list.
 */
package com.fm.bean;

import java.io.Serializable;
import java.util.List;

/** The directory's language list. */
public class LanguageBean implements Serializable {
    private List<DataBean> result;

    public List<DataBean> getResult() {
        return result;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String code;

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
