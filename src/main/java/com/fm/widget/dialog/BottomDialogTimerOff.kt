/*
 * Builds a bottom sheet for picking a sleep-timer length from five fixed durations. Tapping a row
 * records its position and shows that duration as "NN:00". The start button reads the minutes from
 * the selected label and starts TimingManager. It then logs the choice, passes the position to the
 * caller and closes the sheet. The setters return this so they can be chained before show().
 */
package com.fm.widget.dialog

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.TextView
import com.fm.adapter.TimerOptionAdapter
import com.fm.manager.TimingManager
import com.fm.util.TimeUtil
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder

class BottomDialogTimerOff constructor(ctx: Context) {
    private val bottomSheet = BottomSheetDialog(ctx)
    private val dialogView = LayoutInflater.from(ctx).inflate(R.layout.bottom_sheet_timer, null)

    /**
     * The starting index is 2, so without a tap the timer runs for the "45" entry.
     */
    private var posSelected: Int = 2

    /**
     * Each label must begin with exactly two digits, because the selection code reads only the
     * first two characters.
     */
    var items = arrayListOf(
        "15" + ctx.resources.getString(R.string.minutes),
        "30" + ctx.resources.getString(R.string.minutes),
        "45" + ctx.resources.getString(R.string.minutes),
        "60" + ctx.resources.getString(R.string.minutes),
        "90" + ctx.resources.getString(R.string.minutes)
    )

    private val rcView: RecyclerView = dialogView.findViewById(R.id.rcv_timer)
    private val tvStartTimer: TextView = dialogView.findViewById(R.id.tv_start_timer)
    private val tvCancelTimer: TextView = dialogView.findViewById(R.id.tv_cancel_timer)
    private val tvSelectTime: TextView = dialogView.findViewById(R.id.tv_select_time)

    init {
        rcView.layoutManager = LinearLayoutManager(rcView.context)
        rcView.adapter = TimerOptionAdapter(rcView.context, items) { pos ->
            posSelected = pos
            // For example, picking the "90" row shows "90:00".
            dialogView.findViewById<TextView>(R.id.tv_select_time).text = items[posSelected].substring(0, 2) + ":" + "00"
        }
    }

    fun setOnStartClick(onStartClick: (Int) -> Unit): BottomDialogTimerOff {
        tvStartTimer.setOnClickListener {
            // With "30" selected, substring gives "30", which becomes 30 minutes before conversion
            // to milliseconds; a three-digit value such as 120 would be read as 12.
            val minuteTimer = items[posSelected].trim().substring(0,2).toInt()
            TimingManager.startTiming(TimeUtil.minutesToMillis(minuteTimer))
            UsageRecorder.recordEventWithValue("/APP/TIMER_LENGTH", items[posSelected])
            UsageRecorder.recordEventSimple("/APP/TIMER_START")

            // The callback receives the list index, not the number of minutes.
            onStartClick(posSelected)

            bottomSheet.dismiss()
        }
        return this
    }

    fun setOnCancelClick(onCancelClick: () -> Unit): BottomDialogTimerOff {
        tvCancelTimer.setOnClickListener {
            UsageRecorder.recordEventSimple("/APP/TIMER_CANCEL")
            onCancelClick()
            bottomSheet.dismiss()
        }
        return this
    }

    fun show() {
        // The content view is set when show() runs, not when the object is built.
        bottomSheet.setContentView(dialogView)
        bottomSheet.show()
    }
}
