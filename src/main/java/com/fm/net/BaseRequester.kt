package com.fm.net

import com.fm.thread.runIOThread
import com.fm.util.getMcc
import com.fm.util.MyAssert
import com.google.gson.JsonSyntaxException
import com.evrelia.common.utils.Logger
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

abstract class BaseRequester<T>(private val baseUrl: String) {
  var appendUrl: String = ""
  val jsonParam = JSONObject()
  private var resultCallback: ((T) -> Unit)? = null

  protected open fun getUrl(): String {
    return baseUrl + appendUrl
  }

  protected open fun onGetPostJsonParam(): JSONObject {
    return jsonParam
  }

  fun putJsonParam(k: String, v: String) {
    jsonParam.put(k, v)
  }

  fun putJsonParam(k: String, v: Int) {
    jsonParam.put(k, v)
  }

  fun putJsonParam(k: String, v: Long) {
    jsonParam.put(k, v)
  }

  fun putJsonParam(k: String, v: JSONArray) {
    jsonParam.put(k, v)
  }

  /**
   * Only IOException and JsonSyntaxException fall back to onError(); any other exception reaches
   * the caller. "mcc" is added before onGetPostJsonParam(), so subclasses see it in jsonParam.
   */
  fun request(): T {
    try {
      val url = getUrl()
      // 在POST Param中加上 MCC
      putJsonParam("mcc", getMcc())
      val jsonParam = onGetPostJsonParam().toString()
      Logger.log("BaseRequester", "request $url , $jsonParam")
      val jsonStr =
        HttpUtil.postByJsonGetString(url, jsonParam)
      return onResponse(jsonStr)
    } catch (ioe: IOException) {
      ioe.printStackTrace()
    } catch (gsonE: JsonSyntaxException) {
      gsonE.printStackTrace()
    }
    return onError()
  }

  /** Subclasses put their own parameters here, from their onGetPostJsonParam(). */
  protected open fun onPutParams() {}

  protected abstract fun onResponse(json: String): T
  abstract fun onError(): T
  fun requestAndSetCallback(onResultCall: ((T) -> Unit)?) {
    // The callback is stored before the null check, so passing null still drops any earlier
    // pending callback. Stored under the lock, so a run delivering its result cannot hand it to
    // this callback or clear it.
    synchronized(this) { resultCallback = onResultCall }
    if (onResultCall == null) {
      MyAssert.fail()
      return
    }
    runIOThread {
      // A later call or resetRequestCallbackNull() replaces the stored callback, and this run then
      // quits without requesting or delivering.
      if (resultCallback != onResultCall) {
        return@runIOThread
      }
      val result = request()
      if (resultCallback != onResultCall) {
        return@runIOThread
      }
      // Rechecked under the same lock as resetRequestCallbackNull(), so a reset cannot slip in
      // between the check and the invoke. The callback runs at most once.
      synchronized(this) {
        if (resultCallback == onResultCall) {
          resultCallback?.invoke(result)
          resultCallback = null
        }
      }
    }
  }

  fun hasRequestCallback() = resultCallback != null

  @Synchronized
  fun resetRequestCallbackNull(): Boolean {
    val result = resultCallback != null
    resultCallback = null
    return result
  }
}
