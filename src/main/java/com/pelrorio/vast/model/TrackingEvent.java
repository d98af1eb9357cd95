package com.pelrorio.vast.model;

/**
 * A URL to call on an event; offset (null unless set) narrows progress events to "hh:mm:ss" or "n%".
 */
public class TrackingEvent {
    public final String event;
    public final String url;
    public final String offset;

    public TrackingEvent(String event, String url, String offset) {
        this.event = event;
        this.url = url;
        this.offset = offset;
    }
}
