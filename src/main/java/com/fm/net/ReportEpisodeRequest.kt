/*
 * Sends a report about one episode to the podcast/episode_report path. The create factory builds
 * the URL and logs it. When the base asks for the JSON body, episode_id and report_type are put
 * into it first, and the reply is parsed into a BaseNetBean.
 */
package com.fm.net

import com.fm.bean.BaseNetBean
import com.fm.util.GsonUtil
import com.evrelia.common.utils.Logger
import org.json.JSONObject

class ReportEpisodeRequest(
    val episode_id: Int, val report_type: Int, private val baseUrl: String
) : BaseRequester<BaseNetBean>(baseUrl) {
    companion object {

        fun create(episode_id: Int, report_type: Int): ReportEpisodeRequest {
            val url = NetConstant.domain + "podcast/episode_report"
            Logger.d("BaseRequester", url)
            return ReportEpisodeRequest(episode_id, report_type, url)
        }
    }

    /**
     * A reply that Gson cannot turn into a BaseNetBean falls back to the empty bean from onError,
     * so the result is never null.
     */
    override fun onResponse(json: String): BaseNetBean {


        val resp = GsonUtil.fromJsonOrNull(json, BaseNetBean::class.java)
        return resp ?: onError()
    }

    override fun onError(): BaseNetBean {
        return BaseNetBean()
    }
override fun onPutParams() {
    putJsonParam("episode_id", episode_id)
    Logger.d("BaseRequester", "zhi xing dao zheli ")
    putJsonParam("report_type", report_type)
}



    /**
     * This calls onPutParams before the base builds the body.
     */
    override fun onGetPostJsonParam(): JSONObject {
    onPutParams()
    return super.onGetPostJsonParam()
}

}
