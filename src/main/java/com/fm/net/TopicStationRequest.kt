/*
 * A paged request for a topic's stations, which reads the radios field of each reply through
 * topicDetailJsonToStationBeanList.
 */
package com.fm.net

import com.fm.bean.StationBean

class TopicStationRequest(baseUrl: String, offsetRecord: OffsetRecord) :
    BasePageListRequest<StationBean>(
        baseUrl,
        offsetRecord,
        topicDetailJsonToStationBeanList
    )
