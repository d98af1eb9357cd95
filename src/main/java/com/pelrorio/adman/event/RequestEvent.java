package com.pelrorio.adman.event;

import com.pelrorio.adman.AdmanRequest;
import com.pelrorio.vast.model.InLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One step of an ad request. On LOAD, listeners may add query parameters to params; on SUCCESS,
 * ads holds the loaded ads in order.
 */
public class RequestEvent extends BaseEvent<RequestEvent.Type> {
    public static final EventType TYPE = new EventType("request");

    public enum Type {
        LOAD, NONE, SUCCESS, FAILED
    }

    public interface Listener extends EventListener {
        void onRequestEvent(RequestEvent event);
    }

    public final AdmanRequest request;
    public final List<InLine> ads;
    public final Map<String, String> params;

    public RequestEvent(Type type, AdmanRequest request, List<InLine> ads) {
        super(TYPE, type);
        this.request = request;
        this.ads = ads;
        this.params = new HashMap<>();
    }

    public RequestEvent(Type type, AdmanRequest request) {
        this(type, request, new ArrayList<InLine>());
    }

    @Override
    protected void deliver(EventListener listener) {
        ((Listener) listener).onRequestEvent(this);
    }
}
