/*
 * Callback contract that hands implementers an OnChangePlayerEvent, declared non-null.
 */
package com.fm.event;

public interface ChangePlayerListener {

    void onChangePlayerEvent(@org.jetbrains.annotations.NotNull OnChangePlayerEvent event);
}
