package com.pelrorio.adman.event;

/**
 * An event with its EventType (which listeners hear it) and its own Type value.
 */
public abstract class BaseEvent<T> {
    private final EventType eventType;
    private final T type;

    protected BaseEvent(EventType eventType, T type) {
        this.eventType = eventType;
        this.type = type;
    }

    public EventType getEventType() {
        return eventType;
    }

    public T getType() {
        return type;
    }

    /**
     * Calls the listener's method for this event. The dispatcher only passes listeners that were
     * registered under this event's EventType.
     */
    protected abstract void deliver(EventListener listener);

    @Override
    public String toString() {
        return eventType + ":" + type;
    }
}
