/*
 * Fetches the language list through LanguageRequester on the calling thread, ignoring its string
 * input.
 */
package com.fm.fragment

import com.fm.bean.LanguageBean
import com.fm.net.LanguageRequester
import io.reactivex.functions.Function

object LanguageFetcher : Function<String, LanguageBean> {

    override fun apply(t: String): LanguageBean = LanguageRequester().requestLanguage()

}
