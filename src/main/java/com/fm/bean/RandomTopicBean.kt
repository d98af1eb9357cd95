/*
 * Maps a JSON response through Gson field names into a nullable list of station results, an error
 * message and a result code that defaults to 0.
 */
package com.fm.bean

import com.fm.db.entity.BaseStation
import com.google.gson.annotations.SerializedName

data class RandomTopicBean(
    @SerializedName("result")
    var result: List<RandomBean>? = null,
    @SerializedName("err_msg")
    var errMsg: String? = null,
    @SerializedName("result_code")
    var resultCode: Int = 0
) {

    /**
     * Declared inner, so each item needs an enclosing RandomTopicBean instance.
     */
    inner class RandomBean : BaseStation() {
        override fun toString(): String {
            return "ResultItem{" +
                    "name = '" + name + '\'' +
                    ",logo = '" + getLogoUrl() + '\'' +
                    ",radio_id = '" + idRadio + '\'' +
                    "}"
        }
    }
}
