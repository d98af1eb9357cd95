/*
 * Callback contract receiving an OnRemindCollectTipEvent, which is declared non-null.
 */
package com.fm.event;

public interface RemindCollectTipListener {

    void onRemindCollectTipEvent(@org.jetbrains.annotations.NotNull OnRemindCollectTipEvent event);
}
