/*
 * Extends PodcastPlayerStateListener, so implementers must handle state changes, media data
 * setting and stream URL requests.
 */
package com.fm.event;

public interface PodcastPlayerListener extends PodcastPlayerStateListener {

    void onSetEpisodeBean(@org.jetbrains.annotations.NotNull OnPodcastSetMediaDataEvent event);

    void onPodcastRequestStreamUrlEvent(@org.jetbrains.annotations.NotNull OnPodcastRequestStreamUrlEvent event);
}
