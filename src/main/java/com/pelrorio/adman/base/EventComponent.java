package com.pelrorio.adman.base;

import com.pelrorio.adman.Adman;
import com.pelrorio.adman.event.EventListener;
import com.pelrorio.adman.event.EventType;

/**
 * Component that is attached to Adman and listens to its events.
 */
public interface EventComponent extends EventListener {
    /**
     * Attaches component to Adman
     * @param adman Adman instance
     */
    void attach(Adman adman);

    /**
     * Priority of component's event handling
     * @return priority
     */
    int priority();

    /**
     * Detaches self from Adman
     */
    void detach();

    /**
     * Returns component's name
     * @return component's name
     */
    String getName();

    /**
     * Returns all events that component can handle
     * @return array of events
     */
    EventType[] getEvents();
}
