/*
 * Returns a NotificationCompat builder for a channel id. From Android O on, notifications must
 * belong to an existing channel, so the channel is created first when it is missing.
 */
package com.fm.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat

/** Notification builders on the app's channel; from Android O the channel is created first. */
object NotificationChannelHelper {

    private const val CHANNEL_NAME = "FM"

    fun createBuilder(context: Context, channelId: String): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Only a missing channel is created, so repeated calls keep the existing channel's
            // settings. Every channel created here is named FM and has low importance.
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(NotificationChannel(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW))
            }
        }
        return NotificationCompat.Builder(context, channelId)
    }
}
