package com.fm.bean.podcast;

/** An episode with its description and podcast. */
public class EpisodeDetailBean extends BasePodcastEpisodeBean {
    private String description;
    private PodcastBean podcast;

    public String getDescription() {
        return description;
    }

    public PodcastBean getPodcast() {
        return podcast;
    }
}
