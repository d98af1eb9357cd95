/*
 * Keeps at most one NotificationBar: showing creates and initialises it only when none exists, and
 * hiding destroys it and drops the reference so the next show builds a fresh one.
 */
package com.fm.manager

import android.content.Context
import com.fm.notification.NotificationBar

object NotificationBarMgr {

    const val TG = "vz-NotificationBarMgr"

    private var notificationBar: NotificationBar? = null

    fun checkShowNotification(context: Context) {
        showNotification(context)
    }

    fun hideNotification(context: Context) {
        notificationBar?.destroy(context)
        notificationBar = null
    }

    fun showNotification(context: Context) {
        if (notificationBar == null) {
            notificationBar = NotificationBar()
            notificationBar?.init()
        }
    }
}
