/*
 * GETs a URL, splits the body into lines and lets a subclass parse them into a list.
 */
package com.fm.net

import java.io.IOException

abstract class BaseUrlRequester {

  fun request(url: String): List<String>? {
    var urlList: List<String>? = null
    try {
      val resBody = HttpUtil.get(url).body() ?: return null
      urlList = resBody.charStream()?.readLines() ?: return null
    } catch (ioe: IOException) {
      ioe.printStackTrace()
    }
    // A missing body, a missing stream or an IOException returns null without calling the parser.
    return if (urlList == null) {
      null
    } else {
      parsePlayUrlList(url, urlList)
    }
  }

  protected abstract fun parsePlayUrlList(url: String, lines: List<String>): List<String>?
}
