package com.pelrorio.vast.model;

/**
 * VAST events; each name is the value of a Tracking element's event attribute.
 */
public enum VASTEvent {
    impression, error, click, creativeView, start, firstQuartile, midpoint, thirdQuartile, complete,
    pause, resume, progress, mute, unmute, rewind, skip, close
}
