/*
 * Shows one text handed in through its arguments: newInstance stores it under a single key, and
 * onCreateView reads it back into the description view below a titled bar with a back button.
 */
package com.fm.fragment.podcast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fm.fragment.BaseSupportFragment
import com.fm.tips.TitleBarBuilder
import com.internet.radio.fm.podcast.R

/**
 * The full description of a channel or an episode, opened from its "more" link.
 */
class ChannelDescriptionFragment : BaseSupportFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fg_channel_description, container, false)
        TitleBarBuilder(view, this).setTitle(R.string.channel_info).withBack().build()
        // A page made without newInstance has no arguments, and the text view is then left empty.
        view.findViewById<TextView>(R.id.tv_description).text = arguments?.getString(KEY_DESCRIPTION)
        return view
    }

    companion object {
        private const val KEY_DESCRIPTION = "DESCRIPTION"

        /**
         * Keeping the text in the arguments Bundle lets it survive re-creation of the fragment,
         * since the framework restores arguments.
         */
        fun newInstance(description: String): ChannelDescriptionFragment {
            val fragment = ChannelDescriptionFragment()
            fragment.arguments = Bundle().apply { putString(KEY_DESCRIPTION, description) }
            return fragment
        }
    }
}
