package com.pelrorio.vast.model;

import java.util.List;

/**
 * What an inline ad and a wrapper share: the ad's id and sequence and the URLs to call on its
 * events. The lists are mutable (VastParser.mergeWrapper appends to them).
 */
public class Ad {
    public final String id;
    public final Integer sequence;
    public final List<String> impressions;
    public final List<String> errors;
    public final List<TrackingEvent> trackingEvents;
    public final VideoClicks videoClicks;

    public Ad(String id, Integer sequence, List<String> impressions, List<String> errors,
              List<TrackingEvent> trackingEvents, VideoClicks videoClicks) {
        this.id = id;
        this.sequence = sequence;
        this.impressions = impressions;
        this.errors = errors;
        this.trackingEvents = trackingEvents;
        this.videoClicks = videoClicks;
    }
}
