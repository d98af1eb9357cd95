/*
 * An ad's click data: the URLs to call on each click, and the ClickThrough target if there is one.
 */
package com.pelrorio.vast.model;

import java.util.List;

public class VideoClicks {
    public final List<String> clickTrackings;
    /**
     * Null when the ad has no ClickThrough.
     */
    public final String clickThrough;

    public VideoClicks(List<String> clickTrackings, String clickThrough) {
        this.clickTrackings = clickTrackings;
        this.clickThrough = clickThrough;
    }
}
