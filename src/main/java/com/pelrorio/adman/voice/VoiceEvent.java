/*
 * Carries one voice-module report to listeners registered under the "voice" event type. The base
 * event holds TYPE and the kind, and deliver() hands the event to onVoiceEvent. The short
 * constructor leaves text and response null.
 */
package com.pelrorio.adman.voice;

import com.pelrorio.adman.event.BaseEvent;
import com.pelrorio.adman.event.EventListener;
import com.pelrorio.adman.event.EventType;

/**
 * What the voice module reports: recognised text so far (UPDATE), the answer it matched (RESPONSE),
 * or that listening stopped (STOP).
 */
public class VoiceEvent extends BaseEvent<VoiceEvent.Type> {
    public static final EventType TYPE = new EventType("voice");

    public enum Type {
        UPDATE, RESPONSE, STOP
    }

    public interface Listener extends EventListener {
        void onVoiceEvent(VoiceEvent event);
    }

    private final String text;
    private final VoiceResponse response;

    public VoiceEvent(Type type, String text, VoiceResponse response) {
        super(TYPE, type);
        this.text = text;
        this.response = response;
    }

    public VoiceEvent(Type type) {
        this(type, null, null);
    }

    public String getText() {
        return text;
    }

    public VoiceResponse getResponse() {
        return response;
    }

    /**
     * Casts without a check, so a listener that does not implement Listener throws
     * ClassCastException here.
     */
    @Override
    protected void deliver(EventListener listener) {
        ((Listener) listener).onVoiceEvent(this);
    }
}
