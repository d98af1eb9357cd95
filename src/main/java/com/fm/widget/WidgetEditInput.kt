/*
 * Wraps one or two text fields from the root view as a form input. Validation needs only the first
 * field to be non-empty when isNonEmpty is set. setError shows or hides an error icon on the first
 * field, and any edit to that field removes the icon again. fillRequestData writes both field
 * texts into the request JSON under keyParam1 and keyParam2.
 */
package com.fm.widget

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.internet.radio.fm.podcast.R
import org.json.JSONObject

/**
 * 输入框控件
 */
open class WidgetEditInput(rootView: View, isNonEmpty: Boolean, var keyParam1: String, var keyParam2: String = "") :
    BaseWidgetInput(rootView, isNonEmpty) {

    //输入内容区域
    protected val etValue: EditText? = rootView.findViewById(R.id.et_input)
    //输入内容区域2
    protected val etValue2: EditText? = rootView.findViewById(R.id.et_input2)
    //是否开启了错误提示
    private var isError = false

    init {
        etValue?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // isError limits the reset to the first keystroke after an error, so later typing
                // skips the drawable call.
                if (isError) {
                    setError(false)
                }
            }
        })
    }

    /**
     * Only the first field is checked, so an empty second field never makes the input invalid.
     */
    override fun checkValid(): Boolean {
        return if (isNonEmpty) {
            !TextUtils.isEmpty(getValue())
        } else {
            true
        }
    }

    override fun setError(error: Boolean) {
        isError = error
        if (error) {
            // The icon takes the right-hand compound drawable slot. Passing 0 in the other branch
            // removes it.
            etValue?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_input_error, 0)
        } else {
            etValue?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    fun getValue(): String? = etValue?.text.toString()

    fun setValue(v: String) {
        etValue?.setText(v)
    }

    fun getValue2(): String? = etValue2?.text.toString()

    fun setValue2(v: String) {
        etValue2?.setText(v)
    }

    /**
     * 设置edittext不可编辑
     */
    fun disableEdit(): WidgetEditInput {
        // Clearing both focus flags blocks the keyboard but still lets clicks through. This keeps
        // click listeners, such as the pickers in WidgetGenreInput, working.
        etValue?.isFocusable = false
        etValue?.isFocusableInTouchMode = false
        etValue2?.isFocusable = false
        etValue2?.isFocusableInTouchMode = false
        return this
    }

    override fun fillRequestData(json: JSONObject) {
        // An empty key leaves that field out of the request. With the default keyParam2, only the
        // first value is written.
        if (!TextUtils.isEmpty(keyParam1)) {
            json.put(keyParam1, getValue())
        }
        if (!TextUtils.isEmpty(keyParam2)) {
            json.put(keyParam2, getValue2())
        }
    }
}
