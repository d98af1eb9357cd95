/*
 * Builds paged episode-search requests that parse each reply into BasePodcastEpisodeBean items.
 */
@file:JvmName("EpisodeListRequesterKt")

package com.fm.net.podcast

import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.net.BasePageListRequest
import com.fm.net.NetConstant
import com.fm.net.OffsetRecord
import com.fm.util.GsonUtil
import com.google.gson.reflect.TypeToken

/**
 * The anonymous TypeToken keeps the List element type at runtime, so Gson creates
 * BasePodcastEpisodeBean objects rather than generic maps.
 */
val jsonToEpisodeBeanList: (String) -> List<BasePodcastEpisodeBean>? = {
    GsonUtil.fromJsonType<List<BasePodcastEpisodeBean>>(it, object : TypeToken<List<BasePodcastEpisodeBean>>() {}.type)
}

fun createSearchEpisodeRequester() = BasePageListRequest<BasePodcastEpisodeBean>(NetConstant.domain + "podcast/search_episode", OffsetRecord(90), jsonToEpisodeBeanList)
