/*
 * Builds and posts notifications on the "FM" channel, using the builder from
 * NotificationChannelHelper and the system NotificationManager. The plain variant shows a title
 * and text, and opens a PendingIntent that the caller supplies. The station variant draws a random
 * style from 0 to 4 and logs a "live_push_trigger" usage event. It then builds an intent to
 * MainActivity that carries the station, and shows the style through a custom RemoteViews layout.
 * Both variants close when tapped, and posting again with the same id replaces the earlier
 * notification.
 */
package com.fm.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews
import com.daltedex.business.R as CommonR
import com.fm.act.MainActivity
import com.fm.db.entity.BaseStation
import com.fm.util.TimeUtil
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import kotlin.random.Random

object NotificationMgr {

    const val ID_COLLECTED_NOTIFY = 0x01
    private const val ID_CHANNEL = "FM"

    /**
     * Indexed by the random style, 0 to 4, so this list must keep exactly five entries to match
     * Random.nextInt(5).
     */
    private val BG_NOTIFICATION = listOf(
        R.mipmap.bg_notification_1,
        R.mipmap.bg_notification_2,
        R.mipmap.bg_notification_3,
        R.mipmap.bg_notification_4,
        R.mipmap.bg_notification_5
    )

    fun showNormalNotification(context: Context, title: String, contentTitle: String, id: Int, pendingIntent: PendingIntent) {
        Logger.log("vz-NotificationMgr", "showNormalNotification $title $contentTitle $id")
        val notification = NotificationChannelHelper.createBuilder(context, ID_CHANNEL).apply {
            setContentTitle(title)
            setContentText(contentTitle)
            setSmallIcon(R.mipmap.ic_notification)
            setLargeIcon(BitmapFactory.decodeResource(context.resources, CommonR.mipmap.ic_launcher))
            setAutoCancel(true)
            setContentIntent(pendingIntent)
        }.build()

        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
            id,
            notification
        )
    }

    fun showNewNotification(context: Context, title: String, contentTitle: String, id: Int, bean: BaseStation, style : Int) {
        Logger.log("vz-NotificationMgr", "showNormalNotification $title $contentTitle $id")
        // The style is recorded and sent as "type" 1 to 5. The caller's style only sets "wording",
        // also shifted by one, and never chooses the layout.
        var randomStyle = Random.nextInt(5)
        Logger.log("vz-NotificationMgr", "Notification random Style is $randomStyle")
        val map = HashMap<String, String>()
        map["time"] = TimeUtil.getSimpleDate(System.currentTimeMillis())
        map["type"] = (randomStyle + 1).toString()
        map["wording"] = (style + 1).toString()
        UsageRecorder.recordEvent("live_push_trigger", map)

        val intent = Intent(context, MainActivity::class.java).apply {
            action = "ACTION_INTENT_NOTIFICATION"
            putExtra("INTENT_COLLECTED_ENTITY", bean)
            putExtra("type", (randomStyle + 1).toString())
            putExtra("wording", (style + 1).toString())
        }
        // The request code is always 0 and the action and target stay the same, so
        // FLAG_CANCEL_CURRENT cancels the PendingIntent of the previous call. Only the latest
        // notification's extras reach MainActivity.
        val pendingIntent = PendingIntent.getActivity(context,0,intent, PendingIntent.FLAG_CANCEL_CURRENT)

        // Styles 1 and 2 use the second layout, and styles 0, 3 and 4 use the first. For example,
        // style 2 gets the second layout, bg_notification_3 and the circled arrow.
        val remote = RemoteViews(context.packageName, if(randomStyle == 1 || randomStyle ==2) R.layout.notification_second_style else R.layout.notification_first_style).apply {
            setImageViewResource(R.id.bg, BG_NOTIFICATION.get(randomStyle))
            setTextViewText(R.id.tv_noti_title, title)
            setTextViewText(R.id.tv_ticker, contentTitle)
            // Styles 1 and 2 set only the arrow, so the icon view keeps whatever its layout
            // defines.
            when(randomStyle){
                0 -> {
                    setImageViewResource(R.id.iv_icon_notify, R.mipmap.icon_on_air)
                    setImageViewResource(R.id.iv_notify_array, R.mipmap.icon_arrow)
                }
                1-> {
                    setImageViewResource(R.id.iv_notify_array, R.mipmap.icon_arrow)
                }
                2 -> {
                    setImageViewResource(R.id.iv_notify_array, R.mipmap.icon_arrow_circle)
                }
                3, 4 -> {
                    setImageViewResource(R.id.iv_icon_notify, R.mipmap.icon_notification_radio)
                    setImageViewResource(R.id.iv_notify_array, R.mipmap.icon_arrow)
                }
            }
        }

        val notification = NotificationChannelHelper.createBuilder(context, ID_CHANNEL).apply {
            setSmallIcon(R.mipmap.ic_notification)
            setLargeIcon(BitmapFactory.decodeResource(context.resources, CommonR.mipmap.ic_launcher))
            // The same RemoteViews serves as both the collapsed view and the expanded view.
            setContent(remote)
            setCustomBigContentView(remote)
            setContentIntent(pendingIntent)
            // Priority only takes effect on systems without notification channels. On newer
            // systems the channel's importance decides instead.
            priority = Notification.PRIORITY_MAX
            setAutoCancel(true)
        }.build()


        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
            id,
            notification
        )
    }
}
