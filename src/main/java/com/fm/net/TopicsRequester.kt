/*
 * Fetches the topic list from fm/topics and always yields a TopicsBean. An empty or unparsable
 * reply is logged and replaced with an empty bean, and onError does the same. Language and country
 * are added each time the post body is built, so they reflect the values current at send time.
 */
package com.fm.net

import android.text.TextUtils
import com.fm.bean.TopicsBean
import com.fm.util.GsonUtil
import com.fm.util.getCountryIdByUser
import com.fm.util.getLanguageCode
import com.evrelia.common.utils.Logger
import org.json.JSONObject

class TopicsRequester(baseUrl: String) : BaseRequester<TopicsBean>(baseUrl) {

    companion object {

        fun create(): TopicsRequester {
            val url = NetConstant.domain + "fm/topics";
            return TopicsRequester(url)
        }
    }

    override fun onError(): TopicsBean {
        Logger.log("TopicsRequester", "onError")
        return TopicsBean()
    }

    override fun onResponse(json: String): TopicsBean {
        // An empty reply skips parsing and goes straight to the logged fallback.
        if (!TextUtils.isEmpty(json)) {
            val bean = GsonUtil.fromJsonOrNull<TopicsBean>(json, TopicsBean::class.java)
            if (bean != null) {
                return bean
            }
        }
        Logger.log("TopicsRequester", "onResponse error " + json)
        return TopicsBean()
    }

    override fun onGetPostJsonParam(): JSONObject {
        // These are put before super builds the body, so both keys are present in the JSONObject
        // it returns.
        putJsonParam("language_code", getLanguageCode())
        putJsonParam("country_id", getCountryIdByUser())
        return super.onGetPostJsonParam()
    }

}
