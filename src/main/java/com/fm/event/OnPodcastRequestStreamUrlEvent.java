/*
 * Carries one BasePodcastEpisodeBean from sender to receivers; the reference is final and the
 * constructor accepts null.
 */
package com.fm.event;

import com.fm.bean.podcast.BasePodcastEpisodeBean;

public final class OnPodcastRequestStreamUrlEvent
{
    private final BasePodcastEpisodeBean episodeBean;
    
    public OnPodcastRequestStreamUrlEvent(BasePodcastEpisodeBean episodeBean)
    {
        this.episodeBean = episodeBean;
    }
    
    public final BasePodcastEpisodeBean getEpisodeBean()
    {
        return this.episodeBean;
    }
}
