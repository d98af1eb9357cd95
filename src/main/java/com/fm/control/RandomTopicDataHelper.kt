package com.fm.control

import com.fm.bean.RandomTopicBean
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.RandomTopicPlayedEntity
import com.fm.event.RandomTopicEvent
import com.fm.net.RandomTopicRequester
import com.fm.util.SettingPre
import com.fm.util.TimeUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

/**
 * Fetches random stations of the chosen topics (SettingPre.randomTopicSelected, topic ids joined
 * by ","; empty means all) page by page and posts them as RandomTopicEvent (200 on success).
 * Stations already handed out today are left out and recorded as RandomTopicPlayedEntity.
 */
class RandomTopicDataHelper {

    private var offset = 0
    private var requester: RandomTopicRequester? = null

    fun fetch(isMore: Boolean) {
        if (requester?.hasRequestCallback() == true) {
            return
        }
        if (!isMore) {
            offset = 0
        }
        val topics = JSONArray()
        SettingPre.getRandomTopicSelected().split(",").filter { it.isNotBlank() }.forEach { topics.put(it.trim().toInt()) }
        val r = RandomTopicRequester.create(offset, topics)
        requester = r
        r.requestAndSetCallback { result ->
            if (!result.isSuccessfull()) {
                EventBus.getDefault().post(RandomTopicEvent(-1, null))
                return@requestAndSetCallback
            }
            offset += result.data.size
            EventBus.getDefault().post(RandomTopicEvent(200, notPlayedToday(result.data)))
        }
    }

    private fun notPlayedToday(list: List<RandomTopicBean.RandomBean>): List<RandomTopicBean.RandomBean> {
        val today = TimeUtil.getSimpleDate()
        if (SettingPre.getRandomTopicPlayDate() != today) {
            ObjectBoxManager.removeAllRandomPlayedRadios()
            SettingPre.setRandomTopicPlayDate(today)
        }
        val played = ObjectBoxManager.findRandomPlayedRadios().map { it.eId }.toSet()
        // When every station was already handed out today, they come round again.
        val fresh = list.filter { it.eId !in played }.ifEmpty { list }
        fresh.forEach {
            ObjectBoxManager.putRandomPlayedRadio(RandomTopicPlayedEntity().apply {
                idRadio = it.idRadio
                name = it.name
                urlLogo = it.urlLogo
            })
        }
        return fresh
    }

    fun release() {
        requester?.resetRequestCallbackNull()
        requester = null
    }
}
