/*
 * Wraps exactly one BasePodcastEpisodeBean, set at construction and never replaced, since both the
 * class and its field are final.
 */
package com.fm.event;

import com.fm.bean.podcast.BasePodcastEpisodeBean;

public final class OnPodcastStartPlayEvent
{
    private final BasePodcastEpisodeBean episodeBean;
    
    public OnPodcastStartPlayEvent(BasePodcastEpisodeBean episodeBean)
    {
        this.episodeBean = episodeBean;
    }
    
    public final BasePodcastEpisodeBean getEpisodeBean()
    {
        return this.episodeBean;
    }
}
