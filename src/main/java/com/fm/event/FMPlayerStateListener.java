/*
 * Callback contract receiving OnFMPlayerStateChangedEvent objects declared non-null.
 */
package com.fm.event;

public interface FMPlayerStateListener {

    void onFMPlayerStateChangedEvent(@org.jetbrains.annotations.NotNull OnFMPlayerStateChangedEvent event);
}
