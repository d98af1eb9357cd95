/*
 * A row checks itself with checkValid, shows the result with setError and writes its value into
 * the request JSON; onDestroy does nothing by default.
 */
package com.fm.widget

import android.support.annotation.StringRes
import android.view.View
import org.json.JSONObject

/** One row of the suggest-a-station form. */
interface IWidgetInput<T> {
    fun setTitle(@StringRes idTitle: Int)
    fun setOnClickListener(onClick: View.OnClickListener)
    fun checkValid(): Boolean
    fun setError(error: Boolean)
    fun fillRequestData(json: JSONObject)
    fun onDestroy() {}
}
