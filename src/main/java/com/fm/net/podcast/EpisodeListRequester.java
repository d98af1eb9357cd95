/*
 * Builds the paged request that fetches one podcast's episodes from the podcast/fetch_episode
 * endpoint on the configured domain. The podcast id is fixed at construction, while the sort
 * direction can change between requests because onGetPostJsonParam reads the ascend flag each time
 * it builds the parameters.
 */
package com.fm.net.podcast;

import com.fm.bean.podcast.BasePodcastEpisodeBean;
import com.fm.net.BasePageListRequest;
import com.fm.net.NetConstant;
import com.fm.net.OffsetRecord;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class EpisodeListRequester extends BasePageListRequest<BasePodcastEpisodeBean> {
    /**
     * Defaults to false, so a new requester asks for descending order until setAscend(true) is
     * called.
     */
    private boolean ascend;
    private final int idPodcast;

    @Override
    @NotNull
    protected JSONObject onGetPostJsonParam() {
        putJsonParam("podcast_id", idPodcast);
        // order: 0 = ascending, 1 = descending
        if (ascend) {
            putJsonParam("order", 0);
        } else {
            putJsonParam("order", 1);
        }
        return super.onGetPostJsonParam();
    }

    public final void setAscend(boolean ascend) {
        this.ascend = ascend;
    }

    public final boolean getAscend() {
        return this.ascend;
    }

    public EpisodeListRequester(int idPodcast) {
        super(NetConstant.INSTANCE.getDomain() + "podcast/fetch_episode", new OffsetRecord(90), EpisodeListRequesterKt.getJsonToEpisodeBeanList(), false);
        this.idPodcast = idPodcast;
    }
}
