package com.fm.bean;

import java.io.Serializable;

/** A directory reply that carries only its result code. */
public class BaseNetBean implements Serializable {
    private int result_code;

    public int getResult_code() {
        return result_code;
    }

    /** The directory answers 2000 when it did what was asked. */
    public boolean isSucessful() {
        return result_code == 2000;
    }
}
