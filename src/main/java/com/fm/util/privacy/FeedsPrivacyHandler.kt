/*
 * Opens the configured privacy-policy address from the feeds privacy hook.
 */
package com.fm.util.privacy

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.daltedex.business.config.IBConfig
import com.daltedex.tark.feeds.privacy.IFeedsPrivacyHandler

/** Shows the privacy policy, at the address the application gives, in the browser. */
class FeedsPrivacyHandler(private val context: Context) : IFeedsPrivacyHandler {

    override fun showFeedsPrivacy() {
        // Returns without action if the application context is not an IBConfig or gives no
        // address.
        val url = (context.applicationContext as? IBConfig)?.privacyPolicyURL?.other ?: return
        try {
            // NEW_TASK allows starting from a non-activity context; a missing viewer app is caught
            // and ignored.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
        }
    }
}
