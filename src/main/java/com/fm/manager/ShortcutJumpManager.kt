/*
 * Builds launcher-shortcut intents that carry a station as JSON. When MainActivity receives such
 * an intent, the station is rebuilt from the JSON and played or resumed. Both functions share the
 * action and extra-key constants. Field names found in the JSON decide which station class is
 * rebuilt.
 */
package com.fm.manager

import android.content.Context
import android.content.Intent
import com.fm.act.MainActivity
import com.fm.db.entity.BaseStation
import com.fm.db.entity.CollectStationEntity
import com.fm.db.entity.RecentPlayEntity
import com.fm.player.PlaySource
import com.fm.player.PlayerManager
import com.fm.util.GsonUtil
import com.evrelia.common.utils.Logger

object ShortcutJumpManager {

    private const val KEY_INTENT_FM_ENTITY = "INTENT_FM_ENTITY"
    private const val TG = "ShortcutJumpManager"

    fun init() {

    }

    const val ACTION_INTENT_SHORTCUT = "ACTION_INTENT_SHORTCUT"

    /**
     * Targets MainActivity with action ACTION_INTENT_SHORTCUT; onGetIntent reads the station back
     * from the same extra key.
     */
    fun createJumpIntent(context: Context, station: BaseStation): Intent {
        Logger.d("dbg", "=====createJumpIntent origin station====$station")
        val jsonStr = GsonUtil.toJson(station)
        Logger.d("dbg", "=====createJumpIntent formated jsonStr====$jsonStr")
        val intent = Intent(context, MainActivity::class.java)
        intent.action = ACTION_INTENT_SHORTCUT
        intent.putExtra(KEY_INTENT_FM_ENTITY, jsonStr)
        return intent
    }

    /**
     * Returns false with no side effects when the action differs, the extra is null or empty, or
     * parsing yields null. Otherwise it starts or resumes playback, shows the play fragment and
     * returns true.
     */
    fun onGetIntent(intent: Intent, mainActivity: MainActivity): Boolean {
        if (ACTION_INTENT_SHORTCUT != intent.action) {
            return false
        }
        val jsonStr = intent.getStringExtra(KEY_INTENT_FM_ENTITY)
        if (jsonStr.isNullOrEmpty()) {
            return false
        }
        // A plain substring test where the first match wins. JSON holding both "collectDate" and
        // "lastPlayDate" becomes a CollectStationEntity, and JSON with neither becomes a
        // BaseStation.
        val result = when {
            jsonStr.contains("collectDate") -> {
                GsonUtil.fromJson(jsonStr, CollectStationEntity::class.java)
            }
            jsonStr.contains("lastPlayDate") -> {
                GsonUtil.fromJson(jsonStr, RecentPlayEntity::class.java)
            }
            else -> {
                GsonUtil.fromJson(jsonStr, BaseStation::class.java)
            }
        }
        Logger.d("dbg", "\n==jump===fromJson station====$result")
        if (result == null) return false

        // A match with the current media is not restarted; it is only resumed if paused. The match
        // uses the classes' equals.
        if (PlayerManager.getCurrentMedia() == result) {
            Logger.d("dbg", "已装载该电台")
            if (PlayerManager.isPaused()) {
                Logger.d("dbg", "暂停转播放")
                PlayerManager.resume("BY_USER", PlaySource.SHORTCUT.name)
            }
        } else {
            Logger.d("dbg", "设置bar并播放")
            PlayerManager.play(result, PlaySource.SHORTCUT.name)
        }

        mainActivity.showFMPlayFragment()
        return true
    }
}
