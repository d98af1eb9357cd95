/*
 * Posts a paged station search to BasePageListRequest, using OffsetRecord(90) and
 * jsonToSearchStationBeanList as the parser. The body carries the key from putKeyParam plus
 * language and country, which are added each time the body is built.
 */
package com.fm.net

import com.fm.bean.SearchBean
import com.fm.util.getCountryIdByUser
import com.fm.util.getLanguageCode
import org.json.JSONObject

class SearchPageStationRequest: BasePageListRequest<SearchBean.SearchStationBean> {

    constructor(baseUrl: String) : super(baseUrl, OffsetRecord(90), jsonToSearchStationBeanList)


    fun putKeyParam(key: String) {
        putJsonParam("key", key)
    }

    override fun onGetPostJsonParam(): JSONObject {
        putJsonParam("language_code", getLanguageCode())
        putJsonParam("country_id", getCountryIdByUser())
        return super.onGetPostJsonParam()
    }
}
