/*
 * Asks the server for share data about one audio item and parses the reply into a ShareBean.
 * onGetPostJsonParam calls onPutParams first, so radio_id is set before the base class returns the
 * JSON parameters.
 */
package com.fm.net

import com.fm.bean.ShareBean
import com.fm.util.GsonUtil
import org.json.JSONObject

class ShareRequest(val audioId: Long, private val baseUrl: String) : BaseRequester<ShareBean>(baseUrl) {


    companion object {
        fun create(audioId: Long): ShareRequest {
            return ShareRequest(audioId, NetConstant.domain + "fm/share_radio")
        }
    }

    override fun onError(): ShareBean {
        return ShareBean()
    }

    override fun onResponse(json: String): ShareBean {
        val bean = GsonUtil.fromJsonOrNull(json, ShareBean::class.java)
        // A reply that parses to null falls back to the same empty ShareBean that onError gives,
        // so callers never get null.
        return bean ?: onError()
    }

    override fun onPutParams() {
        putJsonParam("radio_id", audioId)
    }

    override fun onGetPostJsonParam(): JSONObject {
        onPutParams()
        return super.onGetPostJsonParam()
    }
}
