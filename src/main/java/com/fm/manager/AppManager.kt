package com.fm.manager

import android.app.Application

/** The app-wide managers that start once the application is set up. */
object AppManager {
    @JvmStatic
    fun init(app: Application) {
        ShortcutJumpManager.init()
    }
}
