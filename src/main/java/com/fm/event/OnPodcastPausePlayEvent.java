/*
 * Holds one episode reference, fixed when the event is built; neither the class nor its field can
 * be changed later.
 */
package com.fm.event;

import com.fm.bean.podcast.BasePodcastEpisodeBean;

public final class OnPodcastPausePlayEvent
{
    private final BasePodcastEpisodeBean episodeBean;
    
    public OnPodcastPausePlayEvent(BasePodcastEpisodeBean episodeBean)
    {
        this.episodeBean = episodeBean;
    }
    
    public final BasePodcastEpisodeBean getEpisodeBean()
    {
        return this.episodeBean;
    }
}
