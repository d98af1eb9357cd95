package com.fm.widget

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow

/** A drop-down list under an anchor; the picked position and its text go to onSelect. */
class ListPopupDialog {

    fun show(anchor: View, items: List<String>?, onSelect: (posi: Int, item: Any?) -> Unit) {
        val list = items ?: return
        val popup = ListPopupWindow(anchor.context)
        popup.setAdapter(ArrayAdapter(anchor.context, android.R.layout.simple_list_item_1, list))
        popup.anchorView = anchor
        popup.isModal = true
        popup.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            onSelect(position, list[position])
        }
        popup.show()
    }
}
