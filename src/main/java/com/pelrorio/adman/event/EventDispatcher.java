package com.pelrorio.adman.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Synchronous event bus. Listeners of an EventType hear its events in priority order, highest first;
 * equal priorities keep the order they were added in.
 */
public class EventDispatcher {
    private static final int DEFAULT_PRIORITY = 0;

    private final Map<EventType, List<Entry>> listeners = new HashMap<>();

    public synchronized void addListener(EventType type, EventListener listener, int priority) {
        removeListener(type, listener);
        List<Entry> entries = listeners.get(type);
        if (entries == null) {
            entries = new ArrayList<>();
            listeners.put(type, entries);
        }
        int index = 0;
        while (index < entries.size() && entries.get(index).priority >= priority) {
            index++;
        }
        entries.add(index, new Entry(listener, priority));
    }

    public void addListener(EventType type, EventListener listener) {
        addListener(type, listener, DEFAULT_PRIORITY);
    }

    public synchronized void removeListener(EventType type, EventListener listener) {
        List<Entry> entries = listeners.get(type);
        if (entries == null) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).listener == listener) {
                entries.remove(i);
                return;
            }
        }
    }

    /**
     * Runs on the caller's thread. Listeners added or removed while an event is delivered take
     * effect from the next event.
     */
    public void dispatch(BaseEvent<?> event) {
        List<Entry> snapshot;
        synchronized (this) {
            List<Entry> entries = listeners.get(event.getEventType());
            if (entries == null) {
                return;
            }
            snapshot = new ArrayList<>(entries);
        }
        for (Entry entry : snapshot) {
            event.deliver(entry.listener);
        }
    }

    private static final class Entry {
        final EventListener listener;
        final int priority;

        Entry(EventListener listener, int priority) {
            this.listener = listener;
            this.priority = priority;
        }
    }
}
