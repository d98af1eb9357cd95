/*
 * Requests an episode's play address. idEpisode is sent as episode_id, and the base requester
 * receives the URL read from the reply's result field.
 */
package com.fm.net.podcast

import android.text.TextUtils
import com.fm.net.BasePlayUrlRequester
import com.fm.net.NetConstant
import com.fm.util.GsonUtil
import org.json.JSONObject

class EpisodePlayUrlRequester : BasePlayUrlRequester(NetConstant.domain + "podcast/episode_play_address") {

    companion object {
        const val TG = "vz-EpisodePlayUrlRequester"
    }

    var idEpisode: Long = 0

    override fun onGetPostJsonParam(): JSONObject {
        putJsonParam("episode_id", idEpisode)
        return super.onGetPostJsonParam()
    }

    override fun onGetOriginPlayUrlFromJson(json: String): String? {
        val result = GsonUtil.getJsonString(json, "result")
        // An empty or missing result becomes null rather than an empty string.
        return if (TextUtils.isEmpty(result)) {
            null
        } else {
            result
        }
    }
}
