/*
 * Callback contract receiving a ShowShortcutTipEvent, which is declared non-null.
 */
package com.fm.event;

public interface ShowShortcutTipListener {

    void onShowShortcutTipEvent(@org.jetbrains.annotations.NotNull ShowShortcutTipEvent event);
}
