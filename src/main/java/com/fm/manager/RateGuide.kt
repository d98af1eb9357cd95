/*
 * Shows a rate-the-app dialog, but only from an Activity context, and keeps the number of showings
 * and the day of the last showing in SettingPre. Both records are written before the dialog
 * appears, so a dialog that is dismissed without an answer still counts as a showing.
 */
package com.fm.manager

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fm.util.SettingPre
import com.internet.radio.fm.podcast.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Asks the user to rate the app: at most once a day and [MAX_SHOW_TIMES] times in all. */
class RateGuide {

    companion object {
        private const val MAX_SHOW_TIMES = 3
    }

    fun showRateGuide(context: Context) {
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val shown = SettingPre.getRateGuideShowTime()
        // The call ends with no dialog in three cases: the context is not an Activity, three
        // showings have already happened, or the stored yyyyMMdd date equals today's.
        if (context !is Activity || shown >= MAX_SHOW_TIMES || SettingPre.getRateGuideRecordDate() == today) {
            return
        }
        SettingPre.setRateGuideShowTime(shown + 1)
        SettingPre.setRateGuideRecordDate(today)
        AlertDialog.Builder(context)
            .setMessage(R.string.rate_guide_message)
            .setPositiveButton(R.string.rate_guide_rate) { _, _ ->
                try {
                    // Opens this package's store page. If no app handles market links, the
                    // exception is caught and nothing happens.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
                } catch (e: ActivityNotFoundException) {
                }
            }
            .setNegativeButton(R.string.rate_guide_later, null)
            .show()
    }
}
