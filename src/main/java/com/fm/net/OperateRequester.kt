/*
 * Posts module 1 to fm/playlists and, after the AES layer decrypts the reply, parses it as a list
 * of OperateBean items wrapped in a RequestResultBean. Any list that parses, even an empty one,
 * yields SUCCESS with that list. Empty text or a failed parse yields FAILED with an empty mutable
 * list, so callers check the state rather than null.
 */
package com.fm.net

import android.text.TextUtils
import com.fm.bean.OperateCategoryBean
import com.fm.util.GsonUtil
import com.google.gson.reflect.TypeToken
import com.evrelia.common.utils.Logger
import org.json.JSONObject

class OperateRequester(baseUrl:String): AESRequester<RequestResultBean<MutableList<OperateCategoryBean.OperateBean>>>(baseUrl) {
    companion object{
        fun create():OperateRequester{
            val url = NetConstant.domain + "fm/playlists"
            return OperateRequester(url)
        }
    }

    override fun onResponseAfterDecrtpt(json: String): RequestResultBean<MutableList<OperateCategoryBean.OperateBean>> {
        if (!TextUtils.isEmpty(json)) {

            val operateList = GsonUtil.fromJsonType<MutableList<OperateCategoryBean.OperateBean>>(
                json,
                object : TypeToken<MutableList<OperateCategoryBean.OperateBean>>() {}.type
            )
            if (operateList != null) {
                Logger.d("OperateRequester", "onResponse ok: $json")
                return RequestResultBean(operateList, RequestStateEnum.SUCCESS)
            }
        }
        Logger.d("OperateRequester", "onResponse error: $json")
        return onError()
    }

    override fun onError(): RequestResultBean<MutableList<OperateCategoryBean.OperateBean>> {
        Logger.d("OperateRequester", "onError")
        return RequestResultBean(mutableListOf(), RequestStateEnum.FAILED)
    }

    override fun onGetPostJsonParam(): JSONObject {
        putJsonParam("module", 1)
        return super.onGetPostJsonParam()
    }
}
