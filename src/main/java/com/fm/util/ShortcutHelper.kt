/*
 * Returns false without building anything when pinning is unsupported; otherwise builds the
 * shortcut info and returns the pin request's result.
 */
package com.fm.util

import android.content.Context
import android.content.Intent
import android.support.v4.content.pm.ShortcutInfoCompat
import android.support.v4.content.pm.ShortcutManagerCompat
import android.support.v4.graphics.drawable.IconCompat

/**
 * Pins a home-screen shortcut when the launcher supports pinned shortcuts.
 */
object ShortcutHelper {

    fun createShortcut(context: Context, id: String, label: String, icon: IconCompat, intent: Intent): Boolean {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false
        }
        val info = ShortcutInfoCompat.Builder(context, id)
            .setShortLabel(label)
            .setIcon(icon)
            .setIntent(intent)
            .build()
        // The null callback means no confirmation is delivered when the user accepts the pin.
        return ShortcutManagerCompat.requestPinShortcut(context, info, null)
    }
}
