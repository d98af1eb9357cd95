/*
 * Callback contract receiving an OnPodcastStartPlayEvent, which is declared non-null.
 */
package com.fm.event;

public interface PodcastStartPlayListener {

    void onPodcastStartPlayEvent(@org.jetbrains.annotations.NotNull OnPodcastStartPlayEvent event);
}
