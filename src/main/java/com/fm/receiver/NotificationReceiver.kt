/*
 * Builds the broadcast PendingIntents for the notification's two buttons and, when one fires, maps
 * its action to a PlayerManager call, hiding the bar before stopping on close.
 */
package com.fm.receiver

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fm.manager.NotificationBarMgr
import com.fm.player.PlayPv
import com.fm.player.PlaySource
import com.fm.player.PlayerManager

/** The notification's play/pause and close buttons. */
class NotificationReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_PLAY = "com.fm.receiver.NOTIFICATION_PLAY"
        const val ACTION_CLOSE = "com.fm.receiver.NOTIFICATION_CLOSE"

        fun getPlayPendingIntent(context: Context): PendingIntent = pending(context, ACTION_PLAY, 1)

        fun getClosePendingIntent(context: Context): PendingIntent = pending(context, ACTION_CLOSE, 2)

        private fun pending(context: Context, action: String, code: Int): PendingIntent {
            val intent = Intent(context, NotificationReceiver::class.java).setAction(action)
            // The explicit component and the action identify the broadcast; FLAG_UPDATE_CURRENT
            // reuses a matching PendingIntent instead of making a new one, and FLAG_IMMUTABLE
            // keeps its intent from being changed by the holder.
            return PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        when (intent.action) {
            ACTION_PLAY -> PlayerManager.togglePlay(PlayPv.STOP_BY_USER, PlaySource.OTHER)
            ACTION_CLOSE -> {
                // The bar goes first, so the pause that the stop posts does not bring it back.
                NotificationBarMgr.hideNotification(context)
                PlayerManager.stop(PlayPv.STOP_BY_USER)
            }
        }
    }
}
