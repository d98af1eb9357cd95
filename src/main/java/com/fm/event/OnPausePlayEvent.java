/*
 * Immutable event carrying one BaseStation reference, which is set at construction and can be
 * null.
 */
package com.fm.event;

import com.fm.db.entity.BaseStation;

public final class OnPausePlayEvent
{
    private final BaseStation station;
    
    public OnPausePlayEvent(BaseStation station)
    {
        this.station = station;
    }
    
    public final BaseStation getStation()
    {
        return this.station;
    }
}
