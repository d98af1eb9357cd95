package com.fm.manager

import android.app.Activity

/** What the main screen starts once it is created: the player's notification for what is loaded. */
object AppInitializer {
    fun init(activity: Activity) {
        NotificationBarMgr.checkShowNotification(activity)
    }
}
