/*
 * Callback contract receiving an ErrorPlayEvent, which is declared non-null.
 */
package com.fm.event;

public interface FMErrorPlayListener {

    void onFMPlayerError(@org.jetbrains.annotations.NotNull ErrorPlayEvent event);
}
