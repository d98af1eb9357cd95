/*
 * Requests category data from one of two endpoints and parses the JSON reply into a CategoryBean,
 * using the base request flow that adds the mcc parameter to the body.
 */
package com.fm.net

import android.text.TextUtils
import com.fm.bean.CategoryBean
import com.fm.util.GsonUtil
import com.evrelia.common.utils.Logger

class CategoryRequester(baseUrl: String) : BaseRequester<CategoryBean>(baseUrl) {
  companion object {
    fun createMusicCategory() = CategoryRequester(NetConstant.domain + "fm/index_category")
    fun createPodcastCategory() = CategoryRequester(NetConstant.domain + "podcast/category")
  }

  override fun onResponse(json: String): CategoryBean {
    val categoryBean: CategoryBean?
    if (!TextUtils.isEmpty(json)) {
      categoryBean = GsonUtil.fromJsonOrNull(json, CategoryBean::class.java)
      if (categoryBean != null) {
        Logger.log("CategoryRequester", "onResponse ok: $json")
        return categoryBean
      }
    }
    Logger.log("CategoryRequester", "onResponse error $json")
    return CategoryBean()
  }

  override fun onError(): CategoryBean {
    Logger.log("CategoryRequester", "onError")
    return CategoryBean()
  }
}
