/*
 * Requests a station list parsed by jsonToStationBeanList, adding the user's language code and
 * country id before the base class returns the parameters.
 */
package com.fm.net

import com.fm.bean.StationBean
import com.fm.util.getCountryIdByUser
import com.fm.util.getLanguageCode
import org.json.JSONObject

class StationByShoutcastRequester(baseUrl: String) : BaseListRequester<StationBean>(baseUrl, jsonToStationBeanList) {

    override fun onGetPostJsonParam(): JSONObject {
        putJsonParam("language_code", getLanguageCode())
        putJsonParam("country_id", getCountryIdByUser())
        return super.onGetPostJsonParam()
    }

}
