/*
 * Defines the PodcastBean list parser and factories for the top, per-category and search podcast
 * list endpoints, each paging with OffsetRecord(90).
 */
package com.fm.net.podcast

import com.fm.bean.podcast.PodcastBean
import com.fm.net.NetConstant
import com.fm.net.OffsetRecord
import com.fm.util.GsonUtil
import com.google.gson.reflect.TypeToken

val jsonToPodcastBeanList: (String) -> List<PodcastBean>? = {
    GsonUtil.fromJsonType<List<PodcastBean>>(it, object : TypeToken<List<PodcastBean>>() {}.type)
}

fun createTopPodcastListRequester() = PodcastPageListRequest(NetConstant.domain + "podcast/top", OffsetRecord(90))

fun createTopCategoryPodcastRequester(categoryId: Int) = PodcastPageListRequest(NetConstant.domain + "podcast/top_category_podcast", OffsetRecord(90)).apply {
    // The category is put inside apply, so the caller receives a requester that already carries
    // category_id.
    putJsonParam("category_id", categoryId)
}

fun createSearchPodcastRequester() = PodcastPageListRequest(NetConstant.domain + "podcast/search", OffsetRecord(90))
