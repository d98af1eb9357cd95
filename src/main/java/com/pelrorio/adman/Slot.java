package com.pelrorio.adman;

/**
 * Where in the host's stream the ad plays; id is the value sent to the servers.
 */
public enum Slot {
    INSTREAM("instream"),
    PREROLL("preroll");

    public final String id;

    Slot(String id) {
        this.id = id;
    }
}
