/*
 * Extends FMPlayerStateListener, so implementers must handle state changes, station setting and
 * stream URL requests.
 */
package com.fm.event;

public interface FMPlayerListener extends FMPlayerStateListener {

    void onSetStation(@org.jetbrains.annotations.NotNull SetStationEvent event);

    void onRequestStreamUrl(@org.jetbrains.annotations.NotNull RequestStreamUrlEvent event);
}
