/*
 * Single-field immutable event; the episode passed to the constructor is stored as is and returned
 * unchanged by the getter.
 */
package com.fm.event;

import com.fm.bean.podcast.BasePodcastEpisodeBean;

public final class OnPodcastStartPrepareEvent
{
    private final BasePodcastEpisodeBean episodeBean;
    
    public OnPodcastStartPrepareEvent(BasePodcastEpisodeBean episodeBean)
    {
        this.episodeBean = episodeBean;
    }
    
    public final BasePodcastEpisodeBean getEpisodeBean()
    {
        return this.episodeBean;
    }
}
