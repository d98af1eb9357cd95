/*
 * Posts to fm/upload_radio and maps every reply to a non-null BaseNetBean, using an empty bean
 * when the request fails or the JSON cannot be parsed.
 */
package com.fm.net

import com.fm.bean.BaseNetBean
import com.fm.util.GsonUtil

class SuggestRadioRequester(baseUrl: String) : BaseRequester<BaseNetBean>(baseUrl) {

    companion object {

        fun create(): SuggestRadioRequester {
            val url = NetConstant.domain + "fm/upload_radio";
            return SuggestRadioRequester(url)
        }
    }

    override fun onError(): BaseNetBean {
        return BaseNetBean()
    }

    override fun onResponse(json: String): BaseNetBean {
        // An unparsable reply takes the same path as a network error.
        return GsonUtil.fromJsonOrNull<BaseNetBean>(json, BaseNetBean::class.java) ?: onError()
    }
}
