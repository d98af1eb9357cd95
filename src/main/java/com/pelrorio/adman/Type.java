package com.pelrorio.adman;

/**
 * Kind of ad: plain audio, or voice (the listener may answer). id is the value sent to the servers.
 */
public enum Type {
    AUDIO("audio"),
    VOICE("voice");

    public final String id;

    Type(String id) {
        this.id = id;
    }
}
