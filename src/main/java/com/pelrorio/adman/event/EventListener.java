package com.pelrorio.adman.event;

/**
 * Marker for everything that registers on an EventDispatcher. Each event's Listener extends it.
 */
public interface EventListener {
}
