/*
 * Immutable wrapper around a single BasePodcastEpisodeBean; the constructor accepts it without
 * checks, so it may be null.
 */
package com.fm.event;

import com.fm.bean.podcast.BasePodcastEpisodeBean;

public final class OnPodcastErrorPlayEvent
{
    private final BasePodcastEpisodeBean episodeBean;
    
    public OnPodcastErrorPlayEvent(BasePodcastEpisodeBean episodeBean)
    {
        this.episodeBean = episodeBean;
    }
    
    public final BasePodcastEpisodeBean getEpisodeBean()
    {
        return this.episodeBean;
    }
}
