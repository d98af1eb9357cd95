/*
 * Immutable message with a single episode reference assigned once in the constructor and exposed
 * through one final getter.
 */
package com.fm.event;

import com.fm.bean.podcast.BasePodcastEpisodeBean;

public final class OnPodcastSetMediaDataEvent
{
    private final BasePodcastEpisodeBean episodeBean;
    
    public OnPodcastSetMediaDataEvent(BasePodcastEpisodeBean episodeBean)
    {
        this.episodeBean = episodeBean;
    }
    
    public final BasePodcastEpisodeBean getEpisodeBean()
    {
        return this.episodeBean;
    }
}
