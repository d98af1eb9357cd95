/*
 * Fetches the stream address for one station by sending radioId as radio_id, then passes the
 * address taken from the reply to the base class.
 */
package com.fm.net

import com.fm.bean.PlayAdressBean
import com.fm.util.GsonUtil
import com.evrelia.common.utils.Logger
import org.json.JSONObject

class StationPlayUrlRequester(baseUrl: String) : BasePlayUrlRequester(baseUrl) {
    companion object {
        fun create(): StationPlayUrlRequester {
            return StationPlayUrlRequester(NetConstant.domain + "fm/radio_playaddress")
        }
    }


    /**
     * Set this before the request runs, because it is read only when the parameters are built; it
     * stays 0 otherwise.
     */
    var radioId: Long = 0L

    override fun onGetPostJsonParam(): JSONObject {
        putJsonParam("radio_id", radioId)
        return super.onGetPostJsonParam()
    }

    override fun onGetOriginPlayUrlFromJson(json: String): String? {
        val bean = GsonUtil.fromJsonOrNull(json, PlayAdressBean::class.java)
        Logger.log("vz-PlayUrlRequester", "getOriginPlayUrlFromJson $bean")
        // An unparsable reply, or one whose isSucessfull is false, yields null.
        if (bean != null && bean.isSucessfull) {
            return bean.result.address
        }
        return null
    }
}
