/*
 * Callback contract receiving OnPodcastPlayerStateChangedEvent objects declared non-null.
 */
package com.fm.event;

public interface PodcastPlayerStateListener {

    void onPodcastPlayerStateChangedEvent(@org.jetbrains.annotations.NotNull OnPodcastPlayerStateChangedEvent event);
}
