/*
 * Callback contract receiving an OnPausePlayEvent, which is declared non-null.
 */
package com.fm.event;

public interface PausePlayListener {

    void onPausePlay(@org.jetbrains.annotations.NotNull OnPausePlayEvent event);
}
