package com.pelrorio.adman.event;

/**
 * What Adman tells its host: an ad is being requested, none came, it failed, is ready, started or
 * the queue completed.
 */
public class AdmanEvent extends BaseEvent<AdmanEvent.Type> {
    public static final EventType TYPE = new EventType("adman");

    public enum Type {
        PREPARE, NONE, FAILED, READY, STARTED, COMPLETED
    }

    public interface Listener extends EventListener {
        void onAdmanEvent(AdmanEvent event);
    }

    public AdmanEvent(Type type) {
        super(TYPE, type);
    }

    @Override
    protected void deliver(EventListener listener) {
        ((Listener) listener).onAdmanEvent(this);
    }
}
