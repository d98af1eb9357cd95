/*
 * Shows the confirmation screen after a station suggestion is sent. The screen has a title bar
 * titled with the suggest-station string and a link that starts another suggestion.
 */
package com.fm.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fm.tips.TitleBarBuilder
import com.fm.intent.IntentHelper
import com.internet.radio.fm.podcast.R

class SuggestStationSuccessfulFg: BaseSupportFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must contain tv_suggest_anther; if it does not, initView fails with a null
        // view when it sets the click listener.
        val view = inflater.inflate(R.layout.fg_sugesst_station_successful, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        TitleBarBuilder(view, this).setTitle(R.string.menu_suggest_station)
                .build()
        view.findViewById<TextView>(R.id.tv_suggest_anther).setOnClickListener {
            IntentHelper.startWithPopSuggestStationFg(this, true)
        }
    }
}
