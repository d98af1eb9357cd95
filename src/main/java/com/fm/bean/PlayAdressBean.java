/*
 * Wraps a station's address inside result. isSucessfull needs both code 2000 and a non-null
 * result, so getResult() is non-null after it passes. The address itself can still be null.
 */
package com.fm.bean;

import java.io.Serializable;

/** The directory's play address of a station. */
public class PlayAdressBean implements Serializable {
    private int result_code;
    private ResultBean result;

    public boolean isSucessfull() {
        return result_code == 2000 && result != null;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String address;

        public String getAddress() {
            return address;
        }
    }
}
