/*
 * An ad that carries its own content: the audio files to choose from, the companion banners and
 * the extensions keyed by string, on top of the tracking it shares with wrappers.
 */
package com.pelrorio.vast.model;

import com.pelrorio.vast.VastExtension;

import java.util.List;
import java.util.Map;

public class InLine extends Ad {
    public final List<MediaFile> mediaFiles;
    public final List<Companion> companions;
    public final Map<String, VastExtension> extensions;

    public InLine(String id, Integer sequence, List<String> impressions, List<String> errors,
                  List<TrackingEvent> trackingEvents, VideoClicks videoClicks, List<MediaFile> mediaFiles,
                  List<Companion> companions, Map<String, VastExtension> extensions) {
        super(id, sequence, impressions, errors, trackingEvents, videoClicks);
        // The lists and the map are stored as given, not copied.
        this.mediaFiles = mediaFiles;
        this.companions = companions;
        this.extensions = extensions;
    }
}
