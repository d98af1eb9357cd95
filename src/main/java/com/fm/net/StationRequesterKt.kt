/*
 * Builds requester objects for the station endpoints and supplies the parsers that turn their JSON
 * replies into station lists. Each factory appends a path to NetConstant.domain, creates the
 * matching requester type and attaches JSON body parameters before returning it. Paged requesters
 * each get a new OffsetRecord(90), so separate requesters do not share an instance. The parser
 * lambdas are passed to list requests, and the search and topic parsers yield null when parsing
 * fails or the field is absent.
 */
@file:JvmName("StationRequesterKt")

package com.fm.net

import com.fm.bean.SearchBean
import com.fm.bean.StationBean
import com.fm.bean.TopicDetailBean
import com.fm.util.GsonUtil
import com.fm.util.getCountryIdByUser
import com.fm.util.getLanguageCode
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

/**
 * Parses a top-level JSON array; the anonymous TypeToken keeps the generic element type so Gson
 * builds StationBean entries instead of untyped maps.
 */
val jsonToStationBeanList: (String) -> MutableList<StationBean> = { json ->
    GsonUtil.fromJsonType<MutableList<StationBean>>(json, object : TypeToken<MutableList<StationBean>>() {}.type)
}

/**
 * Parses the whole reply as a SearchBean and keeps only its stations, giving null when parsing
 * fails or stations is missing.
 */
val jsonToSearchStationBeanList: (String) -> MutableList<SearchBean.SearchStationBean>? = { json ->
    GsonUtil.fromJsonOrNull<SearchBean>(json, SearchBean::class.java)?.stations
}

/**
 * Parses the reply as a TopicDetailBean and returns its radios list; TopicStationRequest uses this
 * as its list parser.
 */
val topicDetailJsonToStationBeanList: (String) -> MutableList<StationBean>? = { json ->
    GsonUtil.fromJsonOrNull<TopicDetailBean>(json, TopicDetailBean::class.java)?.radios
}

fun createTop500Requester(): StationRequester {
    val url = NetConstant.domain + "fm/recommend";
    return StationRequester(url)
}

fun createGenreStationRequester(): PageStationRequest {
    val url = NetConstant.domain + "fm/v2/category_navigation";
    val requester = PageStationRequest(url, OffsetRecord(90))
    // Language and country are read once, when the requester is created, so later changes to them
    // do not reach this requester.
    requester.putJsonParam("language_code", getLanguageCode())
    requester.putJsonParam("country_id", getCountryIdByUser())
    return requester
}

fun createTop100StationsRequester(): StationRequester {
    val url = NetConstant.domain + "fm/top_station";
    return StationRequester(url)
}

fun StationByCountryRequester(countryId: Int?, languageCode: String?): PageStationRequest {
    val url = NetConstant.domain + "fm/v2/country_navigation";
    val requester = PageStationRequest(url, OffsetRecord(90))
    // A null argument leaves the key out of the body instead of sending it as null.
    countryId?.let {
        requester.putJsonParam("country_id", it)
    }
    languageCode?.let {
        requester.putJsonParam("language_code", it)
    }
    return requester
}

/**
 * Same body as StationByCountryRequester; only the endpoint path differs.
 */
fun StationByLanguageRequester(countryId: Int?, languageCode: String?): PageStationRequest {
    val url = NetConstant.domain + "fm/v2/language_navigation";
    val requester = PageStationRequest(url, OffsetRecord(90))
    countryId?.let {
        requester.putJsonParam("country_id", it)
    }
    languageCode?.let {
        requester.putJsonParam("language_code", it)
    }
    return requester
}

fun searchLinkStation(radioId: Int): StationByLinkRequester {
    val url = NetConstant.domain + "fm/radio_detail";
    val requester = StationByLinkRequester(url)
    requester.putJsonParam("radio_id", radioId)
    return requester
}

fun createSearchStationRequester(): SearchPageStationRequest {
    val url = NetConstant.domain + "fm/search";
    val requester = SearchPageStationRequest(url)
    requester.putJsonParam("search_type", "radio")
    return requester
}

fun getFirstStation(bean: RequestResultBean<List<StationBean>>): StationBean? {
    // Returns null for a failed result or an empty list; a successful result with three stations
    // gives the first one.
    if (bean.isSuccessfull() && bean.data.size > 0) {
        return bean.data[0];
    }
    return null
}

fun createStationByShoutcastRequester(id: Long): StationByShoutcastRequester {
    val url = NetConstant.domain + "fm/shoutcast_radio_detail";
    val requester = StationByShoutcastRequester(url)
    // The single id is wrapped in a JSON array, so id 42 is sent as [42].
    val idsJsonArray = JSONArray()
    idsJsonArray.put(id)
    requester.putJsonParam("shoutcast_id", idsJsonArray)
    return requester
}

/**
 * No body parameters are added here, unlike the genre and navigation factories.
 */
fun createTopicDetailRequester(): TopicStationRequest {
    val url = NetConstant.domain + "fm/playlist";
    return TopicStationRequest(url, OffsetRecord(90))
}
