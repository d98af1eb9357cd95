/*
 * Immutable event carrying one BaseStation, stored without checks at construction and returned by
 * its getter.
 */
package com.fm.event;

import com.fm.db.entity.BaseStation;

public final class OnRemindCollectTipEvent
{
    private final BaseStation station;
    
    public OnRemindCollectTipEvent(BaseStation station)
    {
        this.station = station;
    }
    
    public final BaseStation getStation()
    {
        return this.station;
    }
}
