/*
 * Final event class with a final field, so each instance carries one episode reference unchanged
 * to every reader.
 */
package com.fm.event;

import com.fm.bean.podcast.BasePodcastEpisodeBean;

public final class OnPodcastCompleteEvent
{
    private final BasePodcastEpisodeBean episodeBean;
    
    public OnPodcastCompleteEvent(BasePodcastEpisodeBean episodeBean)
    {
        this.episodeBean = episodeBean;
    }
    
    public final BasePodcastEpisodeBean getEpisodeBean()
    {
        return this.episodeBean;
    }
}
