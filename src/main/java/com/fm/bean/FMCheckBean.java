/*
 * Maps the JSON keys result_code and result onto code and checkList through Gson's
 * @SerializedName, so renaming these fields does not change the keys they read.
 */
package com.fm.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** The stations the directory asks the app to check. */
public class FMCheckBean implements Serializable {
    @SerializedName("result_code")
    private int code;
    @SerializedName("result")
    private ArrayList<FMCheckStationBean> checkList;

    public int getCode() {
        return code;
    }

    public ArrayList<FMCheckStationBean> getCheckList() {
        return checkList;
    }
}
