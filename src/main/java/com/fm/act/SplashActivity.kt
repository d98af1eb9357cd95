/*
 * The entry screen: it stores its start time in LaunchTimer and records a splash-show event, then
 * either shows the floating feature window or forwards to MainActivity. When forwarding, it starts
 * the entry-ad load if BillingHelper reports ads on, copies the incoming intent's data and extras
 * onto the MainActivity intent, starts it and finishes itself.
 */
package com.fm.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.evrelia.common.UsageRecorder
import com.evrelia.common.ad.EnterAdManager
import com.evrelia.common.launch.LaunchTimer
import com.fm.AppCustomize
import com.fm.manager.billing.BillingHelper
import com.fm.widget.FeatureLauncherWidget
import com.internet.radio.fm.podcast.R

/**
 * The launcher screen: records the start, loads and shows the entry ad while ads are on, and hands
 * over to MainActivity with the intent's data. Started with EXTRA_FEATURE_WINDOW while
 * AppCustomize.canShow(), it shows the floating feature window instead.
 */
class SplashActivity : Activity() {

    companion object {
        const val EXTRA_FEATURE_WINDOW = "feature_window"

        /**
         * Thin wrappers over UsageRecorder; recordDuration records the duration as its decimal
         * text.
         */
        fun recordUsage(event: String) {
            UsageRecorder.recordEventSimple(event)
        }

        fun recordDuration(event: String, duration: Long) {
            UsageRecorder.recordEventWithValue(event, duration.toString())
        }
    }

    private val enterAdManager = EnterAdManager()
    private var featureLauncher: FeatureLauncherWidget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LaunchTimer.splashStartTime = System.currentTimeMillis()
        setContentView(R.layout.activity_splash)
        recordUsage(UsageRecorder.SPLASH_SHOW_EVENT)
        if (intent.getBooleanExtra(EXTRA_FEATURE_WINDOW, false) && AppCustomize().canShow()) {
            featureLauncher = FeatureLauncherWidget(this, findViewById(android.R.id.content)) { finish() }
            // The early return keeps this activity open under the window; the widget's callback
            // finishes it.
            featureLauncher?.showFeatureWindow(1000)
            return
        }
        if (BillingHelper.isAdEnabled()) {
            // The popup is requested from the load callback, which may fire after this activity
            // has already finished.
            enterAdManager.checkAndLoadEnterAd { _, _ -> enterAdManager.showPopup(null) }
        }
        val main = Intent(this, MainActivity::class.java)
        // Copying the data URI and the extras passes an app-link address or launch options on to
        // MainActivity.
        intent?.data?.let { main.data = it }
        intent?.extras?.let { main.putExtras(it) }
        startActivity(main)
        finish()
    }

    override fun onDestroy() {
        // Releases the feature window, if one was created.
        featureLauncher?.destroy()
        super.onDestroy()
    }
}
