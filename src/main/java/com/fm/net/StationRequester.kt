/*
 * Requests a station list, sending the language code along with the parameters the base class
 * adds.
 */
package com.fm.net

import com.fm.bean.StationBean
import com.fm.util.getLanguageCode
import org.json.JSONObject

class StationRequester(baseUrl: String) : BaseListRequester<StationBean>(baseUrl, jsonToStationBeanList) {

    override fun onGetPostJsonParam(): JSONObject {
        putJsonParam("language_code", getLanguageCode())

        return super.onGetPostJsonParam()
    }

}
