/*
 * Records quality and listening-time statistics when a radio station or a podcast episode stops
 * playing. Each companion function builds a map of quality fields (ids, success flag, time to
 * start, time playing, source, stop reason and buffering count) and sends it to UsageRecorder.
 * Only when playback actually started does it also send a start, end and duration map to the
 * tracer twice: once under the content's own page name and once under the shared audio page name.
 * Both functions clear the item's buffering count and call resetRecordTime after reading it. The
 * STOP_BY_ constants are the values callers pass as the stop reason.
 */
package com.fm.player

import com.daltedex.business.bbase
import com.daltedex.business.func.apptracer.PageType
import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.db.entity.BaseStation
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger

class PlayPv {

    companion object{
        const val TG = "PlayPv"

        //停止或者播放操作
        const val STOP_BY_USER = "BY_USER"

        //播放出错
        const val STOP_BY_ERROR = "BY_ERROR"

        //是由定时停止
        const val STOP_BY_TIMER = "BY_TIMER"

        //播放完成
        const val STOP_BY_COMPLETE = "BY_COMPLETE"

        //蓝牙断开
        const val STOP_BY_BLUETOOTH = "BY_BLUETOOTH"

        //通话
        const val STOP_BY_CALL = "BY_CALL"

        //拔出耳机的时候
        const val STOP_BY_HEADSET = "BY_HEADSET"

        //锁屏的时候
       const val STOP_BY_LOCKSCREEN = "BY_LOCKSCREEN"

        const val STOP_BY_VOICEAD = "STOP_BY_VOICEAD"
        
        //用户切换到系统音乐播放器或其它第三方播放器
        const val STOP_BY_OTHER_PLAYER = "STOP_BY_OTHER_PLAYER"

        const val STOP_BY_FM_CHECK="STOP_BY_FM_CHECK"

        private const val PAGE_NAME_RADIO_PLAY = "Radio_Play"

        private const val PAGE_NAME_PODCAST_PLAY = "Podcast_Play"

        private const val PAGE_NAME_AUDIO_PLAY = "Audio_Play"

        fun onPlayOverToRecord(station: BaseStation?, stopByWho: String) {
            // Nothing is recorded for a null station or one whose isBegined() is false, and in
            // that case its counters are left untouched.
            if (station == null || !station.isBegined()) {
                return
            }
            val pvMap = HashMap<String, String>()
            pvMap["ID"] = station.idRadio.toString()
            // SUCCESS only when playStartedTime is positive; a zero start time reports FAILED.
            pvMap["REQUESTRESULT"] =
                if (station.playStartedTime > 0) "SUCCESS" else "FAILED"
            pvMap["REQUESTTIME"] = station.getDurationToPlay().toString()
            pvMap["PLAYTIME"] = station.getDurationPlaying().toString()
            pvMap["SOURCE"] = station.source
            pvMap["WHO_STOP"] = stopByWho
            pvMap["BUFFERING"] = station.bufferingTimes.toString()
            // The count is cleared right after it is copied, so the next report counts its own
            // buffering from zero.
            station.bufferingTimes = 0

            Logger.info(TG, "onPlayOverToRecord -> $pvMap")

            // The quality event is sent for failed plays too; only the duration traces below
            // depend on success.
            UsageRecorder.recordEvent("/APP/STATION_QUALITY", pvMap)

            //播放fm广播 出错了 不统计
            if (station.playStartedTime > 0) {//成功播放 统计时间
                val extra = HashMap<String, Any?>()
                extra["start_time"] = station.playStartedTime
                // end_time is derived rather than measured: for example, a start of 1000 plus 300
                // of playing gives 1300, in whatever unit the two values share.
                extra["end_time"] = station.playStartedTime + station.getDurationPlaying()
                extra["duration"] = station.getDurationPlaying()
                extra["ID"] = station.idRadio.toString()
                extra["SOURCE"] = station.source

                //电台播放时长
                bbase.tracer().traceStart(PAGE_NAME_RADIO_PLAY)
                // traceStart and traceEnd are called back to back, so the session's timing reaches
                // the tracer only through the extra map.
                bbase.tracer().traceEnd(PAGE_NAME_RADIO_PLAY, false, PageType.others, extra)

                //播放时长 统计所有的
                bbase.tracer().traceStart(PAGE_NAME_AUDIO_PLAY)
                // The same extra map is reused, so the combined audio page receives identical
                // values to the radio page.
                bbase.tracer().traceEnd(PAGE_NAME_AUDIO_PLAY, false, PageType.others, extra)
            }
            // Runs for both successful and failed plays, and only after every duration has been
            // read.
            station.resetRecordTime()
        }

        /**
         * Follows the same steps as the station version, but it is keyed by episode and channel
         * ids and reports to its own event path and page name.
         */
        fun onPodcastPlayOverToRecord(podcast: BasePodcastEpisodeBean?, stopByWho: String) {
            if (podcast == null || !podcast.isBegined()) {
                return
            }
            val pvMap = HashMap<String, String>()
            pvMap["EPISODE_ID"] = podcast.episode_id.toString()
            pvMap["CHANNEL_ID"] = podcast.getPodcast_id().toString()
            pvMap["SOURCE"] = podcast.source
            /*playStartedTime>0 表示播放成功*/
            pvMap["REQUESTRESULT"] =
                if (podcast.playStartedTime > 0) "SUCCESS" else "FAILED"
            pvMap["REQUESTTIME"] = podcast.getDurationToPlay().toString()
            pvMap["PLAYTIME"] = podcast.getDurationPlaying().toString()
            pvMap["WHO_STOP"] = stopByWho
            pvMap["BUFFERING"] = podcast.bufferingTimes.toString()
            podcast.bufferingTimes = 0
            Logger.info(TG, "onPodcastPlayOverToRecord -> $pvMap")

            // As with stations, failed episodes still produce this quality event.
            UsageRecorder.recordEvent("/APP/PODCAST/EPISODES_QUALITY", pvMap)//quality
            //播放podcast错误的 不记录播放时间
            if (podcast.playStartedTime > 0) {
                //播放podcast 时长度
                val extra = HashMap<String, Any?>()
                extra["start_time"] = podcast.playStartedTime
                extra["end_time"] = podcast.playStartedTime + podcast.getDurationPlaying()
                extra["duration"] = podcast.getDurationPlaying()
                extra["EPISODE_ID"] = podcast.episode_id.toString()
                extra["CHANNEL_ID"] = podcast.getPodcast_id().toString()
                extra["SOURCE"] = podcast.source

                bbase.tracer().traceStart(PAGE_NAME_PODCAST_PLAY)
                bbase.tracer().traceEnd(PAGE_NAME_PODCAST_PLAY, false, PageType.others, extra)

                //播放时长 统计所有的
                bbase.tracer().traceStart(PAGE_NAME_AUDIO_PLAY)
                bbase.tracer().traceEnd(PAGE_NAME_AUDIO_PLAY, false, PageType.others, extra)
            }
            podcast.resetRecordTime()
        }

    }
}
