package com.pelrorio.vast.model;

import java.util.List;

/**
 * An ad that points at another VAST document (adTagUri) and adds its own tracking to it.
 */
public class Wrapper extends Ad {
    public final String adTagUri;

    public Wrapper(String id, Integer sequence, List<String> impressions, List<String> errors,
                   List<TrackingEvent> trackingEvents, VideoClicks videoClicks, String adTagUri) {
        super(id, sequence, impressions, errors, trackingEvents, videoClicks);
        this.adTagUri = adTagUri;
    }
}
