/*
 * Player states reach listeners registered under TYPE; deliver casts to PlayerEvent.Listener, so
 * any other listener under TYPE throws ClassCastException on dispatch.
 */
package com.pelrorio.adman.event;

/**
 * A change of the ad player's state, or a progress tick.
 */
public class PlayerEvent extends BaseEvent<PlayerEvent.Type> {
    public static final EventType TYPE = new EventType("player");

    public enum Type {
        PREPARE, READY, PLAY, PLAYING, PAUSE, FAILED, COMPLETE, PROGRESS
    }

    public interface Listener extends EventListener {
        void onPlayerEvent(PlayerEvent event);
    }

    public PlayerEvent(Type type) {
        super(TYPE, type);
    }

    @Override
    protected void deliver(EventListener listener) {
        ((Listener) listener).onPlayerEvent(this);
    }
}
