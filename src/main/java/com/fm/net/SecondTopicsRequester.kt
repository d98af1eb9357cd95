/*
 * Requests one second-level category by id and order, adding language and country, and parses the
 * reply into a SecondTopicsBean. create builds one against the fm/second_category endpoint,
 * ordered by amount.
 */
package com.fm.net

import com.fm.bean.SecondTopicsBean
import com.fm.util.GsonUtil
import com.fm.util.getCountryIdByUser
import com.fm.util.getLanguageCode
import org.json.JSONObject

class SecondTopicsRequester : BaseRequester<SecondTopicsBean> {
    companion object {
        fun create(id: Int): SecondTopicsRequester{
            return SecondTopicsRequester(id, NetConstant.domain + "fm/second_category", "amount")
        }
    }

    val id: Int;
    private val order: String;

    constructor(id: Int, baseUrl: String, order: String): super(baseUrl){
        this.id = id;
        this.order = order;
    }

    /**
     * A failed parse falls back to onError, so a non-null SecondTopicsBean is always returned.
     */
    override fun onResponse(json: String): SecondTopicsBean {
        return GsonUtil.fromJsonOrNull(json, SecondTopicsBean::class.java)
            .run{
                this ?: onError()
            }
    }

    override fun onError(): SecondTopicsBean {
        return SecondTopicsBean();
    }

    override fun onGetPostJsonParam(): JSONObject {
        // Params are put right before the body is built, so language and country are read at that
        // moment.
        onPutParams()
        return super.onGetPostJsonParam()
    }

    override fun onPutParams(){
        putJsonParam("category_id", id)
        putJsonParam("order", order)
        putJsonParam("language_code", getLanguageCode())
        putJsonParam("country_id", getCountryIdByUser())
    }
}
