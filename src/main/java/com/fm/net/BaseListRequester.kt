/*
 * Turns the decrypted JSON into a list result using the parse function given at construction, and
 * reports SUCCESS when that function returns a list.
 */
package com.fm.net

import java.util.ArrayList

/**
 * 请求List列表的基类
 */
open class BaseListRequester<T>(baseUrl: String,
                                private val fromJsonSafeFun: (json: String) -> List<T>?,
                                needDecrtpt: Boolean = true) : AESRequester<RequestResultBean<List<T>>>(baseUrl, needDecrtpt) {

    override fun onResponseAfterDecrtpt(json: String): RequestResultBean<List<T>> {
        val t = fromJsonSafeFun.invoke(json)
        return if (t != null)
            RequestResultBean(data = t, state = RequestStateEnum.SUCCESS)
        else
            onError()
    }

    /**
     * Parsing that yields null also ends here, so a failure carries an empty list rather than null
     * data.
     */
    override fun onError(): RequestResultBean<List<T>> {
        return RequestResultBean(data = ArrayList(), state = RequestStateEnum.FAILED)
    }

    companion object {
        const val TG = "vz-BaseListRequester"
    }

}
