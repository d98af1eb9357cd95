/*
 * Sends a report about one podcast, with its id and report type, to the podcast/report path. The
 * id and type go into the JSON body just before the base builds it, and the reply is parsed into a
 * BaseNetBean.
 */
package com.fm.net

import com.fm.bean.BaseNetBean
import com.fm.util.GsonUtil
import org.json.JSONObject

class ReportPodacastRequest(
    val podcast_id: Int, val report_type: Int, private val baseUrl: String
) : BaseRequester<BaseNetBean>(baseUrl) {
    companion object {

        fun create(podcast_id: Int, report_type: Int): ReportPodacastRequest {
            val url = NetConstant.domain + "podcast/report"
            return ReportPodacastRequest(podcast_id, report_type, url)
        }
    }

    /**
     * An unparsable reply yields the empty bean from onError instead of null.
     */
    override fun onResponse(json: String): BaseNetBean {


        val resp = GsonUtil.fromJsonOrNull(json, BaseNetBean::class.java)
        return resp ?: onError()
    }

    override fun onError(): BaseNetBean {
        return BaseNetBean()
    }
override fun onPutParams() {
    putJsonParam("podcast_id", podcast_id)
    putJsonParam("report_type", report_type)
}


override fun onGetPostJsonParam(): JSONObject {
    onPutParams()
    return super.onGetPostJsonParam()
}

}
