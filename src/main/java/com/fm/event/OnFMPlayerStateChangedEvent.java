/*
 * An immutable snapshot of the station player: the constructor sets every field once and the
 * getters only read them back, so a subscriber sees the values exactly as they were when the event
 * was posted.
 */
package com.fm.event;

import com.fm.db.entity.BaseStation;

/** The station player's (playWhenReady, playbackState) changed; states are PlayState's. */
public final class OnFMPlayerStateChangedEvent {
    private final BaseStation station;
    private final boolean playWhenReady;
    private final int playbackState;
    /**
     * Kept apart from playWhenReady, since a player can want to play while it is still buffering
     * or idle.
     */
    private final boolean playing;
    private final boolean needTip;

    /**
     * station may be null, so readers of getStation() must handle a missing station.
     */
    public OnFMPlayerStateChangedEvent(@org.jetbrains.annotations.Nullable BaseStation station, boolean playWhenReady,
                                       int playbackState, boolean playing, boolean needTip) {
        this.station = station;
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        this.playing = playing;
        this.needTip = needTip;
    }

    public final BaseStation getStation() {
        return this.station;
    }

    public final boolean getPlayWhenReady() {
        return this.playWhenReady;
    }

    public final int getPlaybackState() {
        return this.playbackState;
    }

    public final boolean isPlaying() {
        return this.playing;
    }

    public final boolean getNeedTip() {
        return this.needTip;
    }
}
