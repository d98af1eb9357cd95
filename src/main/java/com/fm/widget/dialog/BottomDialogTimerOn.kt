/*
 * Builds the bottom sheet shown while a sleep timer is running. The stop and reset buttons both
 * cancel TimingManager, record their own event, call the caller's callback and close the sheet.
 * The two actions differ only in the event name and in the callback the caller supplies.
 */
package com.fm.widget.dialog

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.widget.TextView
import com.fm.manager.TimingManager
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder

class BottomDialogTimerOn constructor(ctx: Context) {
    private val bottomSheet = BottomSheetDialog(ctx)
    private val dialogView = LayoutInflater.from(ctx).inflate(R.layout.bottom_sheet_timer_on, null)

    private val tvStopTimer: TextView = dialogView.findViewById(R.id.tv_stop_timer)
    private val tvResetTimer: TextView = dialogView.findViewById(R.id.tv_reset_timer)
    /**
     * This field is public so the caller can write the remaining time into it.
     */
    val tvSelectTime: TextView = dialogView.findViewById(R.id.tv_select_time)

    fun setOnStopClick(onStopClick: () -> Unit): BottomDialogTimerOn {
        tvStopTimer.setOnClickListener {

            TimingManager.cancel()

            UsageRecorder.recordEventSimple("/APP/TIMER_STOP")

            onStopClick()

            bottomSheet.dismiss()
        }

        return this@BottomDialogTimerOn
    }

    fun setOnResetClick(onResetClick: () -> Unit): BottomDialogTimerOn {
        tvResetTimer.setOnClickListener {

            // The running timer is already cancelled before onResetClick runs, so the callback can
            // start a new timer.
            TimingManager.cancel()

            UsageRecorder.recordEventSimple("/APP/TIMER_RESET")

            onResetClick()

            bottomSheet.dismiss()
        }

        return this@BottomDialogTimerOn
    }

    /**
     * Each handler must be set before the user taps its button, since a button that has no
     * listener does nothing.
     */
    fun show() {
        bottomSheet.setContentView(dialogView)
        bottomSheet.show()
    }
}
