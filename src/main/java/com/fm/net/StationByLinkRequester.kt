package com.fm.net

import com.fm.bean.StationBean
import com.fm.util.getCountryIdByUser
import com.fm.util.getLanguageCode
import org.json.JSONObject

class StationByLinkRequester(baseUrl: String) : BaseListRequester<StationBean>(baseUrl, jsonToStationBeanList) {

    override fun onResponseAfterDecrtpt(json: String): RequestResultBean<List<StationBean>> {
        // The response holds a single station; wrap it so the list parser accepts it
        return super.onResponseAfterDecrtpt("[$json]")
    }

    override fun onGetPostJsonParam(): JSONObject {
        // Put before calling super so the returned JSON includes the language and country fields.
        putJsonParam("language_code", getLanguageCode())
        putJsonParam("country_id", getCountryIdByUser())
        return super.onGetPostJsonParam()
    }


}
