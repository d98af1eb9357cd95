package com.fm.widget.dialog

import android.content.Context
import com.fm.manager.TimingManager
import com.fm.util.TimeUtil

/** Opens the sleep-timer dialogs and keeps the running-timer one, whose time the ticks update. */
object BottomDialogManager {

    private var currentDialog: BottomDialogTimerOn? = null

    fun getCurrentDialog(): BottomDialogTimerOn? = currentDialog

    /** While the timer runs: stop it, or reset it and pick a new time. */
    fun showTimerOff(context: Context?) {
        context ?: return
        val dialog = BottomDialogTimerOn(context)
        dialog.tvSelectTime.text = TimeUtil.millisecondToMinuteAndSecond(TimingManager.getMillisUtilFinish())
        dialog.setOnStopClick { currentDialog = null }
            .setOnResetClick {
                currentDialog = null
                showTimerOn(context)
            }
            .show()
        currentDialog = dialog
    }

    /** While no timer runs: pick the minutes and start. */
    fun showTimerOn(context: Context?) {
        context ?: return
        BottomDialogTimerOff(context).setOnStartClick {}.setOnCancelClick {}.show()
    }
}
