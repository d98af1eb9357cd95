/*
 * Builds its view in code with no layout file: a FrameLayout holding one ProgressBar, centred at
 * its natural size.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/** What the exit screen shows while the app closes: a progress circle. */
class ExitProgressFragment : Fragment() {

    companion object {
        /**
         * A plain constructor call, since the page needs no arguments.
         */
        fun newInstance(): Fragment = ExitProgressFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        root.addView(ProgressBar(inflater.context), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return root
    }
}
