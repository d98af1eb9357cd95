/*
 * show inflates the given layout into a focusable popup, wires cancel and submit, and places it at
 * gravity with the offsets. Submit closes the popup first, maps the checked radio button to a
 * reason code, then sends the report on an IO thread and toasts the outcome.
 */
package com.fm.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioGroup
import com.fm.bean.BaseNetBean
import com.fm.net.ReportEpisodeRequest
import com.fm.net.ReportPodacastRequest
import com.fm.thread.runIOThread
import com.fm.util.EasyToast
import com.internet.radio.fm.podcast.R

/**
 * A popup that reports a channel (podcast) or an episode to the server with the reason the user picks.
 */
class ReportDialog {

    fun show(activity: Activity?, anchor: View, @LayoutRes idLayout: Int, xOff: Int, yOff: Int, gravity: Int, id: Int?, isChannel: Boolean) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val contentView = LayoutInflater.from(activity).inflate(idLayout, null, false)
        val win = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Colour 0 is fully transparent, so only the inflated layout is seen.
        win.setBackgroundDrawable(ColorDrawable(0))
        val group = contentView.findViewById<RadioGroup>(R.id.rg_report)
        contentView.findViewById<View>(R.id.tv_report_cancel).setOnClickListener { win.dismiss() }
        contentView.findViewById<View>(R.id.tv_report_submit).setOnClickListener {
            win.dismiss()
            // Without an id nothing is sent; the user just sees the failure toast.
            if (id == null) {
                EasyToast.show(R.string.report_fail)
                return@setOnClickListener
            }
            // Wrong info maps to 2 and other to 3; any other checked button, or none (-1), falls
            // back to 1.
            val type = when (group.checkedRadioButtonId) {
                R.id.rb_report_wrong_info -> 2
                R.id.rb_report_other -> 3
                else -> 1
            }
            runIOThread {
                // isChannel picks the podcast or the episode request; both take the same id and
                // reason code.
                val result: BaseNetBean = if (isChannel) ReportPodacastRequest.create(id, type).request() else ReportEpisodeRequest.create(id, type).request()
                EasyToast.show(if (result.isSucessful()) R.string.report_toast else R.string.report_fail)
            }
        }
        win.showAtLocation(anchor, gravity, xOff, yOff)
    }
}
