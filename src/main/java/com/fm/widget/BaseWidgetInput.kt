/*
 * Base for string-valued inputs built on an inflated row: it finds that row's title view, marks
 * required inputs with an icon, and sends title and click setup to the row.
 */
package com.fm.widget

import android.view.View
import android.widget.TextView
import com.internet.radio.fm.podcast.R

abstract class BaseWidgetInput(private val rootView: View, val isNonEmpty: Boolean) :
    IWidgetInput<String> {

    private val tvTitle: TextView = rootView.findViewById(R.id.tv_title_input)
    fun getRootView(): View {
        return rootView
    }

    init {
        if (isNonEmpty) {
            // Only the right-hand slot gets a drawable, and without isNonEmpty no icon is set at
            // all.
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_non_empty, 0)
        }
    }

    override fun setTitle(idTitle: Int) {
        tvTitle.setText(idTitle)
    }

    override fun setOnClickListener(onClick: View.OnClickListener) {
        rootView.setOnClickListener(onClick)
    }
}
