/*
 * An edit row made read-only in init; the picked category is held in category and its name shown
 * in the field. A tap opens a popup of topic names and passes the pick to onSelect, and only
 * selectCategory stores it.
 */
package com.fm.widget

import android.view.View
import com.fm.bean.AllCategoryBean
import org.json.JSONObject

/** The topic row: picks one top-level category from a list; the request carries its id. */
class WidgetTopicInput(rootView: View, isNonEmpty: Boolean, keyParam1: String) :
    WidgetEditInput(rootView, isNonEmpty, keyParam1) {

    private var category: AllCategoryBean? = null

    init {
        disableEdit()
    }

    fun setCategories(list: List<AllCategoryBean>?, current: AllCategoryBean?, onSelect: (posi: Int, item: Any?) -> Unit) {
        current?.let { selectCategory(it) }
        etValue?.setOnClickListener { view ->
            ListPopupDialog().show(view, AllCategoryBean.getTopicNameList(list), onSelect)
        }
    }

    fun selectCategory(bean: AllCategoryBean) {
        category = bean
        setValue(bean.name)
    }

    override fun fillRequestData(json: JSONObject) {
        // With no category picked, 0 goes out as the id.
        json.put(keyParam1, category?.id ?: 0)
    }
}
