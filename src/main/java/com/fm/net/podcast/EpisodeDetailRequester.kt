/*
 * Fetches one podcast episode's details. The id in idEpisode goes into the POST body as
 * episode_id. The reply text is parsed into an EpisodeDetailBean and wrapped with a SUCCESS or
 * FAILED state.
 */
package com.fm.net.podcast

import com.fm.bean.podcast.EpisodeDetailBean
import com.fm.net.AESRequester
import com.fm.net.NetConstant
import com.fm.net.RequestResultBean
import com.fm.net.RequestStateEnum
import com.fm.util.GsonUtil
import org.json.JSONObject

class EpisodeDetailRequester : AESRequester<RequestResultBean<EpisodeDetailBean?>>(NetConstant.domain + "podcast/get_episode") {

    /**
     * Set this before the request body is built; if left at 0, episode_id 0 is sent.
     */
    var idEpisode: Long = 0

    override fun onResponseAfterDecrtpt(json: String): RequestResultBean<EpisodeDetailBean?> {
        val retBean = GsonUtil.fromJson(json, EpisodeDetailBean::class.java)
        // When parsing yields null, the result is the same FAILED bean with no data that onError
        // builds.
        return if (retBean != null) {
            RequestResultBean(retBean, RequestStateEnum.SUCCESS)
        } else {
            onError()
        }
    }

    override fun onError(): RequestResultBean<EpisodeDetailBean?> = RequestResultBean(null, RequestStateEnum.FAILED)

    override fun onGetPostJsonParam(): JSONObject {
        // The id must be added before super builds the JSONObject so that the returned body
        // includes it.
        putJsonParam("episode_id", idEpisode)
        return super.onGetPostJsonParam()
    }
}
