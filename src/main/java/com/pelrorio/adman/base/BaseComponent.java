/*
 * Base for components that join Adman's event bus. attach keeps the Adman and registers this
 * component for each type from getEvents at priority(). detach removes the same types and drops
 * the reference, so getEvents must return the same types both times.
 */
package com.pelrorio.adman.base;

import com.pelrorio.adman.Adman;
import com.pelrorio.adman.event.EventType;

/**
 * Implementation of EventComponent.
 * Use it as base class for your components
 */
public abstract class BaseComponent implements EventComponent {
    private Adman adman;

    @Override
    public void attach(Adman adman) {
        this.adman = adman;
        for (EventType event : getEvents()) {
            this.adman.getEventBus().addListener(event, this, priority());
        }
    }

    @Override
    public void detach() {
        // Relies on a prior attach, since adman is dereferenced here.
        for (EventType event : getEvents()) {
            adman.getEventBus().removeListener(event, this);
        }
        adman = null;
    }

    protected Adman getAdman() {
        return adman;
    }

    @Override
    public int priority() {
        return 1;
    }
}
