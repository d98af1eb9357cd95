package com.fm.bean;

import java.io.Serializable;

/** A directory reply whose result is the encrypted JSON text. */
public class AESBean implements Serializable {
    private int result_code;
    private String result;

    public boolean isSucessfull() {
        return result_code == 2000;
    }

    public String getResult() {
        return result;
    }
}
