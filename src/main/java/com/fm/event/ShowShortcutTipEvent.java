/*
 * Immutable pair of an FMAnimateManager and a BaseStation, both set once in the constructor and
 * exposed through getters; either may be null.
 */
package com.fm.event;

import com.fm.manager.FMAnimateManager;

public final class ShowShortcutTipEvent {

    /**
     * The final fields mean a handler cannot change either reference on the event.
     */
    private final FMAnimateManager fmAnimateManager;
    private final com.fm.db.entity.BaseStation station;

    /**
     * Stores both arguments as given, with no null checks.
     */
    public ShowShortcutTipEvent(@org.jetbrains.annotations.Nullable FMAnimateManager fmAnimateManager,
                                @org.jetbrains.annotations.Nullable com.fm.db.entity.BaseStation station) {
        this.fmAnimateManager = fmAnimateManager;
        this.station = station;
    }

    /**
     * Returns the stored manager reference, or null if none was passed.
     */
    public final FMAnimateManager getFmAnimateManager() {
        return this.fmAnimateManager;
    }

    /**
     * Returns the stored station reference, or null if none was passed.
     */
    public final com.fm.db.entity.BaseStation getStation() {
        return this.station;
    }
}
