/*
 * Posts a play report for one audio item to the fm/play_report path and parses the reply into a
 * BaseNetBean, with an empty bean when parsing fails.
 */
package com.fm.net

import com.fm.bean.BaseNetBean
import com.fm.util.GsonUtil
import org.json.JSONObject

class ReportRequest(
    val audioId: Long, private val baseUrl: String
) : BaseRequester<BaseNetBean>(baseUrl) {
    companion object {

        fun create(audioId: Long): ReportRequest {
            val url = NetConstant.domain + "fm/play_report"
            return ReportRequest(audioId, url)
        }
    }

    override fun onResponse(json: String): BaseNetBean {


        val resp = GsonUtil.fromJsonOrNull(json, BaseNetBean::class.java)
        return resp ?: onError()
    }

    override fun onError(): BaseNetBean {
        return BaseNetBean()
    }
override fun onPutParams() {
    // The id is sent under the radio_id key, not under a key named after audioId.
    putJsonParam("radio_id", audioId)
}


override fun onGetPostJsonParam(): JSONObject {
    onPutParams()
    return super.onGetPostJsonParam()
}

}
