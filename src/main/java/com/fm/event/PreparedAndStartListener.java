/*
 * Callback contract whose handler receives a StartPlayEvent, declared non-null.
 */
package com.fm.event;

public interface PreparedAndStartListener {

    void onPreparedAndStart(@org.jetbrains.annotations.NotNull StartPlayEvent event);
}
