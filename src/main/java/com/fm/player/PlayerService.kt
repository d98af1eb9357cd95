/*
 * Bound service that hosts the media session. MediaSessionMgr starts with the service, receives
 * media-button intents from onStartCommand, is switched on or off through the binder's
 * showLockscreen, and is released on destroy. getIntent builds the intent that opens the play
 * page.
 */
package com.fm.player

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.fm.manager.MediaSessionMgr
import com.internet.radio.fm.podcast.IPlayerService

/** The bound service playback lives in; it carries the lock-screen media session. */
class PlayerService : Service() {

    companion object {
        /** Opens the play page of item id; type is "TYPE_FM", "TYPE_RANDOM_FM" or "TYPE_PODCAST". */
        fun getIntent(context: Context, id: String, type: String): PendingIntent {
            // The implicit action is limited to this package, so only an activity in the app can
            // receive it.
            val intent = Intent("GOTO_PLAYFRAGMENT").setPackage(context.packageName)
                .putExtra("type", type).putExtra("id", id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Request code 0 combined with FLAG_UPDATE_CURRENT makes every call return the same
            // PendingIntent, with its extras replaced by the latest type and id.
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }

    private val mediaSessionMgr = MediaSessionMgr()

    private val binder = object : IPlayerService.Stub() {
        override fun showLockscreen(show: Boolean) {
            mediaSessionMgr.onSessionToggled(this@PlayerService, show)
        }
    }

    override fun onCreate() {
        super.onCreate()
        mediaSessionMgr.onServiceCreated(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.action == Intent.ACTION_MEDIA_BUTTON) {
            mediaSessionMgr.handleMediaButton(intent)
        }
        // START_NOT_STICKY means the system does not restart the service with a null intent after
        // killing it.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        mediaSessionMgr.release()
        super.onDestroy()
    }
}
