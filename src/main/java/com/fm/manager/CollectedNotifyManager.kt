/*
 * Schedules four daily clock callbacks that each pick a station and post a notification, and
 * handles the intent delivered when that notification is tapped. init registers the clocks or
 * cancels them, depending on a feature flag and a user setting. Each ClockListener calls
 * checkToNotify, which builds a pool of up to four stations and shows one at random. onGetIntent
 * records the click, plays or resumes the chosen station, and opens the player screen.
 */
package com.fm.manager

import android.content.Intent
import com.daltedex.business.bbase
import com.fm.act.MainActivity
import com.fm.config.AppConfig
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.BaseStation
import com.fm.notification.NotificationMgr
import com.fm.player.PlaySource
import com.fm.player.PlayerManager
import com.fm.util.SettingPre
import com.fm.util.TimeUtil
import com.fm.util.randomIndex
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import com.evrelia.common.utils.alarm.ClockManager
import com.evrelia.common.utils.alarm.IClockListener
import java.util.HashMap
import kotlin.random.Random

object CollectedNotifyManager {
	private const val logTag = "vz-CollectedNotifyManager"
	private const val timeAmEight = "08:20:00"
	private const val timePmZero = "12:30:00"
	private const val timePmSix = "18:10:00"
	private const val timePmTen = "22:10:00"

	const val ACTION_INTENT_NOTIFICATION = "ACTION_INTENT_NOTIFICATION"
	const val KEY_INTENT_COLLECTED_ENTITY = "INTENT_COLLECTED_ENTITY"

	/**
	 * Candidate pool from the most recent pick; getRandomBean clears or replaces it on every call.
	 */
	var randomList: MutableList<BaseStation> = ArrayList()

	fun init() {
		// With the feature flag off, init returns without cancelling any clock, unlike the
		// disabled-setting branch below.
		if (!AppConfig.FeatureFlags.isCollectNotifyEnabled()) {
			return
		}
		if (!SettingPre.getEnableCollectNotify()) {
			Logger.log(logTag, "init disable")
			ClockManager.getInstance().cancelAll()
			return
		}
		Logger.log(logTag, "init enable")
		// Each listener gets its own key, so the four daily times are registered as separate
		// clocks.
		ClockManager.getInstance().addClock(timeAmEight, ClockListener("TIME_AM_EIGHT"))
		ClockManager.getInstance().addClock(timePmZero, ClockListener("TIME_PM_ZERO"))
		ClockManager.getInstance().addClock(timePmSix, ClockListener("TIME_PM_SIX"))
		ClockManager.getInstance().addClock(timePmTen, ClockListener("TIME_PM_TEN"))
	}

	fun checkToNotify() {
		Logger.log(logTag, "checkToNotify.begin")
		val data = getRandomBean()
		Logger.log(logTag, "随机到 $data")
		data?.let {
			showNotification(it)
		}
	}

	/**
	 * The pool is filled in the order favorites, recent, recommended, and stops as soon as it
	 * reaches four. Example: with 2 favorites and 5 recent stations, both favorites are added,
	 * then 4-2=2 shuffled recent stations. The pool holds 4, and one of them is returned. It
	 * returns null only if all three sources are null or empty.
	 */
	private fun getRandomBean(): BaseStation? {
		randomList.clear()
		//优先级：收藏>最近>推荐，挨个判断，取满4个条件
		val collectList = ObjectBoxManager.findCollectStationsOrdered()
		val recentList = ObjectBoxManager.findRecentPlayStations()
		val recommendList = ObjectBoxManager.getRecommendList()
		collectList?.let { list ->
			Logger.log(logTag, "收藏列表size ->${list.size}")
			if (list.size >= 4) {
				java.util.Collections.shuffle(list)
				// Four or more favorites fill the pool alone, and the other lists are ignored.
				randomList = list.subList(0, 4) as MutableList<BaseStation>
				Logger.log(logTag, randomList.toString())
				return randomList[randomIndex(randomList)]
			} else {
				randomList.addAll(list)
			}
		}
		recentList?.let { list ->
			Logger.log(logTag, "最近播放列表size ->${list.size}")
			if (list.size >= 4 - randomList.size) {
				java.util.Collections.shuffle(list)
				// The count 4 - randomList.size is evaluated before addAll, so exactly enough are
				// added to reach four.
				randomList.addAll(list.subList(0, 4 - randomList.size))
				Logger.log(logTag, randomList.toString())
				return randomList[randomIndex(randomList)]
			} else {
				randomList.addAll(list)
			}
		}
		recommendList?.let { list ->
			Logger.log(logTag, "推荐列表size ->${list.size}")
			if (list.size >= 4 - randomList.size) {
				java.util.Collections.shuffle(list)
				randomList.addAll(list.subList(0, 4 - randomList.size))
				Logger.log(logTag, randomList.toString())
				return randomList[randomIndex(randomList)]
			} else {
				randomList.addAll(list)
			}
		}
		// Reached when the sources together held fewer than four stations; picks from whatever was
		// collected.
		return if (randomList.size <= 0) {
			Logger.log(logTag, "without data")
			null
		} else {
			Logger.log(logTag, randomList.toString())
			randomList[randomIndex(randomList)]
		}
	}

	private fun showNotification(data: BaseStation) {
		Logger.log(logTag, "showNotification.begin")

		val app = bbase.app()
		val res = app.resources
		val title = String.format(res.getString(R.string.notification_title_new), data.name)

		val stringArray = res.getStringArray(R.array.array_notification_content)
		// counted is 100 to 150 inclusive. r is 0 to 6, so the content array needs at least seven
		// entries.
		val counted = Random.nextInt(51) + 100
		val r = Random.nextInt(7)

		val content = String.format(stringArray[r], counted)

		NotificationMgr.showNewNotification(app, title, content, NotificationMgr.ID_COLLECTED_NOTIFY, data, r)
		val event = HashMap<String, String>()
		event["type"] = "favorite"
		UsageRecorder.recordEvent("/APP/PUSH", event)
	}

	fun onGetIntent(intent: Intent, mainActivity: MainActivity): Boolean {
		if (ACTION_INTENT_NOTIFICATION != intent.action) {
			return false
		}

		val event = HashMap<String, String>()
		event["time"] = TimeUtil.getSimpleDate(System.currentTimeMillis())
		val type = intent.getStringExtra("type")
		// The intent must carry "type" and "wording" extras, or the !! throws before any playback.
		event["type"] = type!!
		val typeWording = intent.getStringExtra("wording")
		event["wording"] = typeWording!!
		UsageRecorder.recordEvent("live_push_click", event)
		Logger.log(logTag, "Notification click")

		val entity = intent.getParcelableExtra<BaseStation>(KEY_INTENT_COLLECTED_ENTITY)
		entity?.let {
			// Tapping the station that is already current only resumes it if paused; a playing
			// station is left as is.
			if (PlayerManager.getCurrentMedia() == entity) {
				if (PlayerManager.isPaused()) {
					PlayerManager.resume("BY_USER", PlaySource.FAVORITE_PUSH.name)
				}
			} else {
				PlayerManager.play(entity, PlaySource.FAVORITE_PUSH.name)
			}
			mainActivity.showFMPlayFragment()
			return true
		}
		return false
	}

	class ClockListener(var keyClock: String) : IClockListener {
		override fun onClocked() {
			checkToNotify()
		}

		override fun getKey(): String {
			return keyClock
		}

		/**
		 * Missed clocks are ignored, so no catch-up notification is posted.
		 */
		override fun onMiss() {
		}

	}
}
