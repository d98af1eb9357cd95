package com.fm.bean.floating;

import java.io.Serializable;

/** A station id offered in the floating window. */
public class FWinRadioIdBean implements Serializable {
    private int radioId;

    public int getRadioId() {
        return radioId;
    }
}
