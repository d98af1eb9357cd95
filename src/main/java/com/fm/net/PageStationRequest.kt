/*
 * Pages through station lists, converting each JSON page with jsonToStationBeanList.
 */
package com.fm.net

import com.fm.bean.StationBean

class PageStationRequest(baseUrl: String, offsetRecord: OffsetRecord) : BasePageListRequest<StationBean>(
    baseUrl,
    offsetRecord, jsonToStationBeanList
)
