package com.pelrorio.adman.event;

/**
 * A playback command from the host or a view: resume, pause, skip or click.
 */
public class ControlEvent extends BaseEvent<ControlEvent.Type> {
    public static final EventType TYPE = new EventType("control");

    public enum Type {
        RESUME, PAUSE, SKIP, CLICK
    }

    public interface Listener extends EventListener {
        void onControlEvent(ControlEvent event);
    }

    public ControlEvent(Type type) {
        super(TYPE, type);
    }

    @Override
    protected void deliver(EventListener listener) {
        ((Listener) listener).onControlEvent(this);
    }
}
