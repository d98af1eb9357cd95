package com.fm.bean;

import java.io.Serializable;

/** The directory's reply to a shared station. */
public class ShareBean implements Serializable {
    private int result_code;

    public int getResult_code() {
        return result_code;
    }
}
