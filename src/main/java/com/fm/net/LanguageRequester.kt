/*
 * Fetches the language list from the directory server's fm/language path and parses it into a
 * LanguageBean. If the JSON does not parse, it returns a default LanguageBean.
 */
package com.fm.net

import com.fm.bean.LanguageBean
import com.fm.util.GsonUtil

class LanguageRequester : BaseRequester<LanguageBean>(NetConstant.domain + "fm/language") {

    fun requestLanguage(): LanguageBean = request()

    override fun onResponse(json: String): LanguageBean {
        return GsonUtil.fromJsonOrNull(json, LanguageBean::class.java) ?: onError()
    }

    override fun onError(): LanguageBean = LanguageBean()
}
