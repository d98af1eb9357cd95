/*
 * Requests the fm/luck_radio check list, adding version 4 to the JSON body each time the post
 * parameters are built, and keeps the parsed reply only if it passes the success test.
 */
package com.fm.net

import com.fm.bean.FMCheckBean
import com.fm.util.GsonUtil
import org.json.JSONObject

class FMIsCheckRequest(baseUrl:String): BaseRequester<FMCheckBean>(baseUrl) {

    override fun onResponse(json: String): FMCheckBean {
        val response = GsonUtil.fromJsonOrNull(json, FMCheckBean::class.java)
        // A null parse, a code other than 2000, or a null or empty checkList all fall through to
        // an empty FMCheckBean.
        return if (response?.code == 2000 && (response.checkList?.size ?: 0) > 0){
            response
        }else{
            onError()
        }
    }

    companion object {
        fun create(): FMIsCheckRequest {
            return FMIsCheckRequest("${NetConstant.domain}fm/luck_radio")
        }
    }

    private fun putJsonParam() {
        this.putJsonParam("version", 4)
    }

    override fun onGetPostJsonParam(): JSONObject {
        putJsonParam()
        return super.onGetPostJsonParam()
    }

    override fun onError(): FMCheckBean {
        return FMCheckBean()
    }
}
