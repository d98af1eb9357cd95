/*
 * Builds category requests for FM topics or podcasts, both sorted by amount. Each time
 * onGetPostJsonParam runs, the body gets the topic id, order, language code, country id and
 * version 2. A reply that fails to parse becomes an empty FirstTopicsBean.
 */
package com.fm.net

import com.fm.bean.FirstTopicsBean
import com.fm.util.GsonUtil
import com.fm.util.getCountryIdByUser
import com.fm.util.getLanguageCode
import org.json.JSONObject

open class FirstTopicRequester(val id:Int ,baseUrl: String, private val order: String) :
    BaseRequester<FirstTopicsBean>(baseUrl) {

    override fun onResponse(json: String): FirstTopicsBean {
        return GsonUtil.fromJsonOrNull(json, FirstTopicsBean::class.java) ?: onError()
    }

    companion object {
        /*创建fm请求*/
        fun createFMTopic(id: Int): FirstTopicRequester {
            val url = NetConstant.domain + "fm/category"
            return FirstTopicRequester(id,url, "amount")
        }

        /*播客*/
        fun createPodcastTopic(): FirstTopicRequester {
            val url = NetConstant.domain + "podcast/category"
            // Podcast requests always send topic id 0.
            return FirstTopicRequester(0,url, "amount")
        }
    }

    /*添加参数到body*/
    override fun onPutParams() {
        this.putJsonParam("topic_id", id)
        this.putJsonParam("order", order)
        this.putJsonParam("language_code", getLanguageCode())
        this.putJsonParam("country_id", getCountryIdByUser())
        this.putJsonParam("version", "2")
    }

    override fun onGetPostJsonParam(): JSONObject {
        // Parameters are put just before the base class builds the JSON, so language and country
        // are read at send time rather than at construction.
        onPutParams()
        return super.onGetPostJsonParam()
    }

    override fun onError(): FirstTopicsBean {
        return FirstTopicsBean()
    }
}
