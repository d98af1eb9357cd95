/*
 * Builds the POST request for one page of random items from the fm/random path. The create factory
 * appends that path to NetConstant.domain. When the base class asks for the JSON body, this class
 * first writes the offset, the fixed page size and the topic id array into it. The response text
 * is turned into a list of RandomBean by the parser function.
 */
package com.fm.net

import com.fm.bean.RandomTopicBean
import com.fm.util.GsonUtil
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

class RandomTopicRequester(
    val offset: Int,
    baseUrl: String,
    private val topics: JSONArray,
    jsonToRandomBeanList: (String) -> List<RandomTopicBean.RandomBean>? = { jsonString ->
        GsonUtil.fromJsonType(
            jsonString,
            object : TypeToken<List<RandomTopicBean.RandomBean?>>() {}.type
        )
    }) : BaseListRequester<RandomTopicBean.RandomBean>(baseUrl, jsonToRandomBeanList, true) {
    companion object {
        const val PAGE_SIZE = 70
        private const val TG = "RandomTopicRequester"

        fun create(offset: Int, topics: JSONArray): RandomTopicRequester {
            return RandomTopicRequester(
                offset,
                NetConstant.domain + "fm/random", topics
            )
        }
    }
    private fun putJsonParam() {
        putJsonParam("offset", this.offset)
        putJsonParam("size", PAGE_SIZE)
        putJsonParam("topic_ids", topics)
    }
    // The parameters are put just before the base builds the body, so the body always carries this
    // instance's offset and topics.
    override fun onGetPostJsonParam(): JSONObject {
        putJsonParam()
        return super.onGetPostJsonParam()
    }
}
