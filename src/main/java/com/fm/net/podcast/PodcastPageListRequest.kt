/*
 * Binds BasePageListRequest to PodcastBean through jsonToPodcastBeanList, with needDecrtpt
 * defaulting to true.
 */
package com.fm.net.podcast

import com.fm.bean.podcast.PodcastBean
import com.fm.net.BasePageListRequest
import com.fm.net.OffsetRecord

class PodcastPageListRequest(baseUrl: String, offsetRecord: OffsetRecord, needDecrtpt: Boolean = true) : BasePageListRequest<PodcastBean>(baseUrl, offsetRecord, jsonToPodcastBeanList, needDecrtpt)
