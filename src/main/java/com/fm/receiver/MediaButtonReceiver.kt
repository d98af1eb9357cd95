/*
 * Filters media-button broadcasts down to key presses and maps each handled key code to one
 * PlayerManager call, always passing PlayPv.STOP_BY_USER.
 */
package com.fm.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.fm.player.PlayPv
import com.fm.player.PlaySource
import com.fm.player.PlayerManager

/** Media buttons (headset, bluetooth): play/pause toggles, play resumes, pause pauses. */
class MediaButtonReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_MEDIA_BUTTON) return
        val key = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
        // Only ACTION_DOWN passes, so a press and its release trigger one action, not two.
        if (key.action != KeyEvent.ACTION_DOWN) return
        // Key codes not listed here are ignored.
        when (key.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> PlayerManager.togglePlay(PlayPv.STOP_BY_USER, PlaySource.OTHER)
            // Resume is skipped while play-when-ready is already set, so a repeated play key does
            // nothing.
            KeyEvent.KEYCODE_MEDIA_PLAY -> if (!PlayerManager.isPlayWhenReady()) PlayerManager.resume(PlayPv.STOP_BY_USER, PlaySource.OTHER.name)
            KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP -> PlayerManager.pause(PlayPv.STOP_BY_USER)
        }
    }
}
