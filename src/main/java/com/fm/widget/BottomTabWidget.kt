/*
 * Drives a four-tab bottom bar. Clicking a tab that isn't already checked checks it, unchecks the
 * other three and passes its id to onTabClickListener. The constructor checks the FM tab before
 * any caller can assign the listener, so that first selection reaches no listener. The Me tab also
 * hides a remove-ad guide GIF, which appears only when a feature flag, a "not yet clicked"
 * preference and the ad state all allow it.
 */
package com.fm.widget

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fm.config.AppConfig.FeatureFlags
import com.fm.manager.billing.BillingHelper
import com.fm.util.SettingPre
import com.internet.radio.fm.podcast.R

class BottomTabWidget(rootView: View) {

    /**
     * Called after every selection, whether clicked or programmatic; it must not call a
     * checkXxxTab method, since each of those invokes it again.
     */
    var onTabClickListener: ((tabId: Int) -> Unit)? = null

    /**
     * Fixed ids for onTabClickListener, not view positions, so they don't change when the podcast
     * tab is hidden.
     */
    companion object {
        const val FMTab = 0
        const val MeTab = 3
        const val PodcastTab = 1
        const val SearchTab = 2
    }

    private var bottomTag: View? = rootView.findViewById(R.id.layout_bottom_tag)
    private var removeAdGuide: ImageView? = rootView.findViewById(R.id.remove_ad_guide)

    /**
     * Arguments: the tab's container, its image and text view ids, then its checked and unchecked
     * icons.
     */
    private var fmBottomTab: SingleTabWidget? = SingleTabWidget(rootView.findViewById(R.id.fm_bottom_tab), R.id.fm_bottom_tag_img, R.id.fm_bottom_tag_text,
            R.mipmap.ic_home_radio_checked, R.mipmap.ic_home_radio)
    private var podcastBottomTab: SingleTabWidget? = SingleTabWidget(rootView.findViewById(R.id.podcast_bottom_tab), R.id.podcast_bottom_tag_img, R.id.podcast_bottom_tag_text,
            R.mipmap.ic_home_podcast_checked, R.mipmap.ic_home_podcast)
    private var searchBottomTab: SingleTabWidget? = SingleTabWidget(rootView.findViewById(R.id.search_bottom_tab), R.id.search_bottom_tag_img, R.id.search_bottom_tag_text,
            R.mipmap.ic_home_search_checked, R.mipmap.ic_home_search)
    private var meBottomTab: SingleTabWidget? = SingleTabWidget(rootView.findViewById(R.id.me_bottom_tab), R.id.me_bottom_tag_img, R.id.me_bottom_tag_text,
            R.mipmap.ic_home_me_checked, R.mipmap.ic_home_me)

    init {
        checkFmTab()

        fmBottomTab?.setOnClickListener {
            // A click on the tab that is already checked is ignored, so the listener is not told
            // again.
            if (fmBottomTab != null && fmBottomTab?.isChecked()!!) {
                return@setOnClickListener
            }
            checkFmTab()
        }

        podcastBottomTab?.setOnClickListener {
            if (podcastBottomTab != null && podcastBottomTab?.isChecked()!!) {
                return@setOnClickListener
            }
            checkPodcastTab()
        }

        searchBottomTab?.setOnClickListener {
            if (searchBottomTab != null && searchBottomTab?.isChecked()!!) {
                return@setOnClickListener
            }
            checkSearchTab()
        }

        meBottomTab?.setOnClickListener {
            if (meBottomTab != null && meBottomTab?.isChecked()!!) {
                return@setOnClickListener
            }
            // The click is stored in preferences, so the guide condition below stays false on
            // later constructions.
            removeAdGuide?.visibility = View.GONE
            SettingPre.setClickVipGuide(true)
            checkMeTab()
        }
        //Set guide
        if (FeatureFlags.isRemoveAdGuideEnabled() && !SettingPre.clickVipGuide() &&
            BillingHelper.isAdEnabled()
        ) {
            // Shown only if the flag is on, the guide was never clicked and ads are enabled; Glide
            // caches the GIF's source data on disk.
            removeAdGuide?.visibility = View.VISIBLE
            Glide.with(rootView.context).load(R.mipmap.ic_remove_ad_home)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(removeAdGuide)
        } else {
            removeAdGuide?.visibility = View.GONE
        }
    }

    private fun clickTab(tabId: Int) {
        onTabClickListener?.invoke(tabId)
    }

    /**
     * Unlike the click handlers, the check methods don't test whether the tab is already checked,
     * so each call notifies the listener.
     */
    fun checkMeTab() {
        fmBottomTab?.unCheck()
        podcastBottomTab?.unCheck()
        searchBottomTab?.unCheck()

        meBottomTab?.check()
        clickTab(MeTab)
    }

    fun checkSearchTab() {
        fmBottomTab?.unCheck()
        podcastBottomTab?.unCheck()
        searchBottomTab?.check()
        meBottomTab?.unCheck()
        clickTab(SearchTab)
    }

    fun checkPodcastTab() {
        fmBottomTab?.unCheck()
        podcastBottomTab?.check()
        searchBottomTab?.unCheck()
        meBottomTab?.unCheck()
        clickTab(PodcastTab)
    }

    fun checkFmTab() {
        fmBottomTab?.check()
        podcastBottomTab?.unCheck()
        searchBottomTab?.unCheck()
        meBottomTab?.unCheck()
        clickTab(FMTab)
    }

    /**
     * Three-tab mode hides only the podcast tab and still shows the bar; hideBottomTab hides the
     * whole bar.
     */
    fun showBottom3Tab() {
        bottomTag?.visibility = View.VISIBLE
        podcastBottomTab?.hide()
    }

    fun showBottom4Tab() {
        bottomTag?.visibility = View.VISIBLE
        podcastBottomTab?.show()
    }

    fun hideBottomTab() {
        bottomTag?.visibility = View.GONE
    }

    /**
     * After this, the show and hide calls no longer change the bar's visibility.
     */
    fun destroy() {
        fmBottomTab?.destroy()
        podcastBottomTab?.destroy()
        searchBottomTab?.destroy()
        meBottomTab?.destroy()
        bottomTag = null
    }
}
