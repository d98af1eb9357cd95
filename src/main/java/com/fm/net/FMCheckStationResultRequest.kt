/*
 * Reports one radio's play and request counts to the check-result endpoint. The counts are fixed
 * at construction. onGetPostJsonParam writes them into the shared jsonParam just before the base
 * request() serialises it, after request() has already added mcc. Any reply that doesn't parse, or
 * isn't successful, becomes a default BaseNetBean.
 */
package com.fm.net

import com.fm.bean.BaseNetBean
import com.fm.util.GsonUtil
import org.json.JSONObject

class FMCheckStationResultRequest(
  baseUrl: String,
  val playFailed: Int,
  val playSuccess: Int,
  val radioId: Long,
  val requestFailed: Int,
  val requestSuccess: Int,
  val requestTime: Int
) : BaseRequester<BaseNetBean>(baseUrl) {

  companion object {
    fun create(
      playFailed: Int,
      playSuccess: Int,
      radioId: Long,
      requestFailed: Int,
      requestSuccess: Int,
      requestTime: Int
    )
    = FMCheckStationResultRequest(NetConstant.domain + "fm/check_radio_result",
      playFailed, playSuccess, radioId, requestFailed, requestSuccess, requestTime)
  }

  override fun onResponse(json: String): BaseNetBean {
    val baseNetBean = GsonUtil.fromJsonOrNull(json, BaseNetBean::class.java)
    if (baseNetBean != null && baseNetBean.isSucessful()) {
      return baseNetBean
    }
    return BaseNetBean()
  }

  override fun onError(): BaseNetBean {
    return BaseNetBean()
  }

  private fun addRequestParams() {
    putJsonParam("play_failed", playFailed)
    putJsonParam("play_success", playSuccess)
    putJsonParam("radio_id", radioId)
    putJsonParam("request_failed", requestFailed)
    putJsonParam("request_success", requestSuccess)
    putJsonParam("request_time", requestTime)
  }

  /**
   * Calling request() twice on one instance rewrites the same keys with the same values, so the
   * posted body stays the same.
   */
  override fun onGetPostJsonParam(): JSONObject {
    addRequestParams()
    return super.onGetPostJsonParam()
  }
}
