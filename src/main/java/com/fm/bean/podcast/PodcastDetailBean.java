/*
 * Holds a podcast's id, name, author, logo, description, website and episode count. Each field has
 * a getter but nothing here sets it, so an absent value stays 0 for the ints and null for the
 * strings.
 */
package com.fm.bean.podcast;

import java.io.Serializable;

/** A podcast with its description, website and episode count. */
public class PodcastDetailBean implements Serializable {
    private int podcast_id;
    private String podcast_name;
    private String author;
    private String logo;
    private String description;
    private String website;
    private int episode_count;

    public int getPodcast_id() {
        return podcast_id;
    }

    public String getPodcast_name() {
        return podcast_name;
    }

    public String getAuthor() {
        return author;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public int getEpisode_count() {
        return episode_count;
    }
}
