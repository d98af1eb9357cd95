/*
 * Immutable holder for one BaseStation reference, fixed at construction and possibly null.
 */
package com.fm.event;

public final class CompleteEvent {

    private final com.fm.db.entity.BaseStation station;

    public CompleteEvent(@org.jetbrains.annotations.Nullable com.fm.db.entity.BaseStation station) {
        this.station = station;
    }

    /**
     * Returns the constructor's reference unchanged, so callers must handle null.
     */
    public final com.fm.db.entity.BaseStation getStation() {
        return this.station;
    }
}
