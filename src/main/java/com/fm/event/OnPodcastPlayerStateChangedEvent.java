/*
 * An immutable snapshot of the episode player: the constructor sets every field once and the
 * getters only read them back, so a subscriber sees the values as they were when the event was
 * posted.
 */
package com.fm.event;

import com.fm.bean.podcast.BasePodcastEpisodeBean;

/** The episode player's (playWhenReady, playbackState) changed; states are PlayState's. */
public final class OnPodcastPlayerStateChangedEvent {
    private final BasePodcastEpisodeBean episodeBean;
    private final boolean playWhenReady;
    private final int playbackState;
    /**
     * Kept apart from playWhenReady, since a player can want to play while not yet playing.
     */
    private final boolean playing;

    /**
     * episodeBean may be null, so readers must handle a missing episode.
     */
    public OnPodcastPlayerStateChangedEvent(@org.jetbrains.annotations.Nullable BasePodcastEpisodeBean episodeBean,
                                            boolean playWhenReady, int playbackState, boolean playing) {
        this.episodeBean = episodeBean;
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        this.playing = playing;
    }

    public final BasePodcastEpisodeBean getEpisodeBean() {
        return this.episodeBean;
    }

    public final boolean getPlayWhenReady() {
        return this.playWhenReady;
    }

    public final int getPlaybackState() {
        return this.playbackState;
    }

    public final boolean isPlaying() {
        return this.playing;
    }
}
