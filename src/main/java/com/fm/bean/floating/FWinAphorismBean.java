package com.fm.bean.floating;

import java.io.Serializable;

/** A saying shown in the floating window. */
public class FWinAphorismBean implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
