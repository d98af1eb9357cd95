/*
 * Callback contract receiving an OnPodcastErrorPlayEvent, which is declared non-null.
 */
package com.fm.event;

public interface PodcastErrorPlayListener {

    void onPodcastErrorPlayEvent(@org.jetbrains.annotations.NotNull OnPodcastErrorPlayEvent event);
}
