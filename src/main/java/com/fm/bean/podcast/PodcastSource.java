package com.fm.bean.podcast;

/** Where a podcast was opened from, for the usage records. */
public enum PodcastSource {
    CHANNEL_INFO, TOP_CHANNEL, SEARCH_CHANNEL, CATEGORY
}
