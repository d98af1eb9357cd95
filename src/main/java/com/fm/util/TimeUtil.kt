/*
 * Formats epoch milliseconds as date, clock and minute:second strings, and turns "HH:mm:ss"
 * strings into that clock time on the current day so a start/end window can be checked against the
 * system clock. Each formatter is built per call with the default locale and time zone.
 */
package com.fm.util

import com.evrelia.common.utils.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object TimeUtil {

    private const val TG = "TimeUtil"
    private const val ONE_MINUTE = 60 * 1000L

    fun sysTime(): Long {
        return System.currentTimeMillis()
    }

    fun millisecondToMinuteAndSecond(ms: Long): String {
        val sec = (ms / 1000 % 60).toInt()
        // Minutes are not wrapped at 60, so 3,725,000 ms gives 62 minutes and 5 seconds, returned
        // as "62:05".
        val min = (ms / ONE_MINUTE).toInt()

        var secStr = "$sec"
        if (secStr.length == 1) {
            secStr = "0$secStr"
        }
        return "$min:$secStr"
    }

    fun getSimpleDate(): String {
        val date = Date(System.currentTimeMillis())
        val format = SimpleDateFormat("yyyyMMdd")
        return format.format(date)
    }

    fun getSimpleDate(timestamp: Long): String {
        val date = Date(timestamp)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return format.format(date)
    }

    fun getDate(timestamp: Long): String {
        val date = Date(timestamp)
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    fun getDateInSeconds(timestamp: Long): String {
        val date = Date(timestamp)
        val format = SimpleDateFormat("HH:mm:ss")
        return format.format(date)
    }

    fun durationPasrser(duration: Long): String {
        val totalSeconds = duration / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        val sb = StringBuilder()
        // Both parts are zero-padded to two digits, so 65,000 ms gives "01:05".
        if (minutes in 0..9) {
            sb.append("0")
        }
        sb.append(minutes).append(":")
        if (seconds in 0..9) {
            sb.append("0")
        }
        sb.append(seconds)
        return sb.toString()
    }

    fun inTimeInterval(timeStart: String, timeEnd: String): Boolean {
        val lStartTime = timeInMillis(timeStart)
        val lEndTime = timeInMillis(timeEnd)
        val lNowTime = System.currentTimeMillis()

        Logger.log(
            TG, "startTime: " + lStartTime + ", endTime:" + lEndTime + ", now:" + lNowTime
        )
        // Either parse failing gives -1 and fails the check; end must be strictly after start, so
        // a window crossing midnight such as "22:00:00" to "02:00:00" returns false; both bounds
        // are inclusive.
        return lStartTime > 0 && lEndTime > 0 && lEndTime > lStartTime && lStartTime <= lNowTime && lEndTime >= lNowTime
    }

    fun timeInMillis(timeStr: String): Long { //hh:mm:ss
        var date = Date()//系统当前时间作为date的默认值，以防下面转换错误
        try {
            // The parsed Date lies on the epoch day; only its hour, minute and second are copied
            // onto today below.
            date = SimpleDateFormat("HH:mm:ss").parse(timeStr)
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
        val cal = GregorianCalendar()
        cal.time = Date() //系统当前时间作为cal的默认
        cal[Calendar.HOUR_OF_DAY] = date.hours
        cal[Calendar.MINUTE] = date.minutes
        cal[Calendar.SECOND] = date.seconds
        // Clearing milliseconds makes the result exactly that second of today.
        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis
    }

    fun minutesToMillis(duration: Int): Long {
        // The Int is widened to Long before multiplying, so 5 gives 300000.
        return (duration * ONE_MINUTE)
    }
}
