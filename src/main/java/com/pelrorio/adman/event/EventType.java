package com.pelrorio.adman.event;

/**
 * Identity token of one kind of event. EventDispatcher keys its listeners by it; each event class
 * holds one as its TYPE.
 */
public final class EventType {
    private final String name;

    public EventType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
