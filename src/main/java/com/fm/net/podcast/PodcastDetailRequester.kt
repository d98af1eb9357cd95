/*
 * Posts a podcast id to the directory server's podcast/detail path through AESRequester. The
 * decrypted JSON is turned into a PodcastDetailBean, wrapped in RequestResultBean and marked
 * SUCCESS.
 */
package com.fm.net.podcast

import com.fm.bean.podcast.PodcastDetailBean
import com.fm.net.AESRequester
import com.fm.net.NetConstant
import com.fm.net.RequestResultBean
import com.fm.net.RequestStateEnum
import com.fm.util.GsonUtil
import org.json.JSONObject

class PodcastDetailRequester(private val podcastId: Int) : AESRequester<RequestResultBean<PodcastDetailBean?>>(NetConstant.domain + "podcast/detail") {

    override fun onResponseAfterDecrtpt(json: String): RequestResultBean<PodcastDetailBean?> {
        val bean = GsonUtil.fromJsonOrNull(json, PodcastDetailBean::class.java)
        // A body that does not parse gives the same result as onError: a null bean marked FAILED.
        return if (bean != null) RequestResultBean(bean, RequestStateEnum.SUCCESS) else onError()
    }

    override fun onError(): RequestResultBean<PodcastDetailBean?> = RequestResultBean(null, RequestStateEnum.FAILED)

    override fun onGetPostJsonParam(): JSONObject {
        // The id is put before the base class returns the body.
        putJsonParam("podcast_id", podcastId)
        return super.onGetPostJsonParam()
    }
}
