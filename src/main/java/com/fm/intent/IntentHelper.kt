/*
 * Navigation for the app, gathered in one object: a few methods build system intents for image
 * picking, text sharing and opening a URL, and the rest push screens onto a
 * SupportFragmentActivity or BaseSupportFragment host. Screens are shown in one of three ways:
 * startFragment with a newly built instance, startWithPop to replace the calling fragment, or
 * findOrCreateFragment with a class and optional Bundle. Where the host is nullable, a null host
 * makes the call do nothing. startRandomFg is the one place that reads stored settings
 * (SettingPre) to choose which screen to open.
 */
package com.fm.intent

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.fm.act.SupportFragmentActivity
import com.fm.bean.CountryBean
import com.fm.bean.TopicsBean
import com.fm.fragment.AddressPickFg
import com.fm.fragment.BaseSupportFragment
import com.fm.fragment.BrowseFg
import com.fm.fragment.CategoriesFg
import com.fm.fragment.FMFirstTopicFg
import com.fm.fragment.FavoriteFg
import com.fm.fragment.LanguageBrowserFragment
import com.fm.fragment.MainFragment
import com.fm.fragment.NavigationStationListFg
import com.fm.fragment.PodcastFirstTopicFg
import com.fm.fragment.RandomTopicSelectFg
import com.fm.fragment.RecentHomeFragment
import com.fm.fragment.SearchFg
import com.fm.fragment.SecondGenreFg
import com.fm.fragment.SecondGenreFromFirstTopicFg
import com.fm.fragment.SettingFg
import com.fm.fragment.SuggestStationFg
import com.fm.fragment.SuggestStationSuccessfulFg
import com.fm.fragment.Top100Fg
import com.fm.fragment.TopicDetailFragment
import com.fm.fragment.playV2.RandomFMPagerFg
import com.fm.fragment.podcast.ChannelDescriptionFragment
import com.fm.fragment.podcast.PodcastChannelInfoFragment
import com.fm.fragment.podcast.PodcastListFg
import com.fm.net.ShareRequest
import com.fm.thread.runIOThread
import com.fm.util.SettingPre
import com.internet.radio.fm.podcast.R

object IntentHelper {

    fun getPickImgIntent(): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        return intent
    }

    /**
     * Wraps a plain-text ACTION_SEND in a system chooser titled with title and starts it from
     * context.
     */
    fun startShareSheet(context: Context, title: String, text: String) {
        val sendIntent = Intent(Intent.ACTION_SEND)
        // Assigning flags replaces whatever was set, so this must come before the addFlags calls,
        // which OR further bits in.
        sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        // The chooser is a separate Intent and does not take sendIntent's flags, so NEW_TASK is
        // added to it again; starting an activity from a non-Activity context requires that flag.
        val shareIntent = Intent.createChooser(sendIntent, title)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(shareIntent)
    }

    /**
     * A null context returns at once with no request and no sheet.
     */
    fun startStationShareSheet(context: Context?, stationName: String, idStation: Long) {
        if (context == null) {
            return
        }
        // The share request, the message formatting and the sheet launch all run inside the
        // runIOThread block, in that order.
        runIOThread({
            val shareBean = ShareRequest.create(idStation).request()
            // The station_share string resource is used as a format pattern, and stationName fills
            // its placeholder.
            val shareMsg = String.format(
                context.resources.getString(R.string.station_share),
                stationName
            )
            // A fixed store-link suffix is appended after the formatted message.
            val completeShareMsg =
                shareMsg + "【 Google Play：https://store.example/app 】"
            startShareSheet(
                context,
                context.resources.getString(R.string.share),
                completeShareMsg
            )
        })

    }

    /**
     * Uri.parse does not check url; if no installed app handles ACTION_VIEW for it, startActivity
     * throws ActivityNotFoundException.
     */
    fun startBrowser(context: Context?, url: String) {
        if (context == null) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }


    fun startGenreFg(activity: SupportFragmentActivity?) {
        activity?.startFragment(BrowseFg.newInstance())
    }

    fun startFavouriteFg(activity: SupportFragmentActivity?) {
        activity?.startFragment(FavoriteFg.newInstance())
    }

    /**
     * Overload for a fragment host; the next one does the same through an activity host with
     * identical arguments.
     */
    fun startNavigationStationListFg(
        fg: BaseSupportFragment?,
        countryId: Int?,
        languageCode: String?,
        navigationType: String,
        title: String?
    ) {
        fg?.startFragment(NavigationStationListFg.newInstance(countryId, languageCode, navigationType, title))
    }

    fun startNavigationStationListFg(
        activity: SupportFragmentActivity?,
        countryId: Int?,
        languageCode: String?,
        navigationType: String,
        title: String?
    ) {
        activity?.startFragment(NavigationStationListFg.newInstance(countryId, languageCode, navigationType, title))
    }

    /**
     * Passes the class to findOrCreateFragment rather than building an instance as the
     * startFragment helpers do; the same pattern appears for suggest-station, top-100, search,
     * categories and main screens.
     */
    fun startSettingFg(act: SupportFragmentActivity) {
        act.findOrCreateFragment(SettingFg::class.java)
    }

    fun startFMFirstTopicFg(activity: SupportFragmentActivity?, id: Int, name: String) {
        activity?.startFragment(FMFirstTopicFg.newInstance(id, name))
    }

    fun startPodcastFirstTopicFg(activity: SupportFragmentActivity?, name: String) {
        activity?.startFragment(PodcastFirstTopicFg.newInstance(name))
    }

    fun startSecondGenreFg(
        activity: SupportFragmentActivity?,
        bean: TopicsBean.ResultBean.TopCategoriesBean
    ) {
        activity?.startFragment(SecondGenreFg.newInstance(bean))
    }

    fun startSecondGenreFg(fragment: BaseSupportFragment?, bean: TopicsBean.ResultBean.TopCategoriesBean) {

        fragment?.startFragment(SecondGenreFg.newInstance(bean))
    }

    fun startLanguageBrowserFragment(activity: SupportFragmentActivity?) {
        activity?.startFragment(LanguageBrowserFragment.newInstance())
    }

    fun startSecondGenreFromFirstTopicFg(
        activity: SupportFragmentActivity?,
        bean: TopicsBean.ResultBean
    ) {
        activity?.startFragment(SecondGenreFromFirstTopicFg.newInstance(bean))
    }

    fun startSuggestStationFg(act: SupportFragmentActivity) {
        act.findOrCreateFragment(SuggestStationFg::class.java)
    }

    /**
     * With withPop true, a new SuggestStationFg replaces the calling fragment; otherwise the class
     * goes to findOrCreateFragment on that fragment.
     */
    fun startWithPopSuggestStationFg(fg: BaseSupportFragment, withPop: Boolean) {
        if (withPop) {
            fg.startWithPop(SuggestStationFg())
        } else {
            fg.findOrCreateFragment(SuggestStationFg::class.java)
        }
    }

    fun startWithPopSuggestStationSuccessful(fg: BaseSupportFragment) {
        fg.startWithPop(SuggestStationSuccessfulFg())
    }

    fun startAddressPickFg(activity: SupportFragmentActivity?, bean: CountryBean.DataBean?) {
        // A null bean or a null id becomes country id 0, and "CHANGE_COUNTRY" is always passed as
        // the mode string.
        activity?.startFragment(AddressPickFg.newInstance(bean?.id?:0, "CHANGE_COUNTRY"))

    }

    fun startTop100Fg(act: SupportFragmentActivity) {
        act.findOrCreateFragment(Top100Fg::class.java)
    }

    fun startTopicDetailFg(act: SupportFragmentActivity, title: String, id: Int) {
        act.startFragment(TopicDetailFragment.newInstance(title, id))
    }

    fun startPodcastChannelInfoFragment(
        activity: SupportFragmentActivity?,
        podcastId: Int?,
        source: String
    ) {
        // Both values are checked before the fragment is built, so a null podcastId or a null
        // activity creates nothing.
        if (podcastId == null || activity == null) {
            return
        }
        activity.startFragment(PodcastChannelInfoFragment.newInstance(podcastId, source))
    }

    fun startChannelDescriptionFragment(
        fg: BaseSupportFragment,
        des: String
    ) {
        fg.startFragment(ChannelDescriptionFragment.newInstance(des))
    }

    fun startCategoryPodcastList(
        activity: SupportFragmentActivity?,
        title: String,
        id: Int
    ) {
        activity?.startFragment(PodcastListFg.newInstance(id, title))

    }

    fun startRandomFg(activity: SupportFragmentActivity?) {
        // TextUtils.isEmpty is true for both null and "", so with no stored random topic the user
        // goes to the topic-selection screen first; once one is stored, the pager opens directly.
        if (TextUtils.isEmpty(SettingPre.getRandomTopicSelected())) {
            activity?.startFragment(RandomTopicSelectFg.newInstance())
        } else {
            activity?.startFragment(RandomFMPagerFg.newInstance())

        }


    }

    fun startRandomPagerFg(fg: BaseSupportFragment, pop: Boolean) {
        if (pop) {
            fg.startWithPop(RandomFMPagerFg.newInstance())
        } else {

            // Without pop, the pager is pushed on the fragment's mainActivity instead; if that is
            // null nothing is shown.
            val activity = fg.mainActivity
            activity?.startFragment(RandomFMPagerFg.newInstance())
        }
    }


    fun startSearchFg(activity: SupportFragmentActivity?) {
        activity?.apply {
            findOrCreateFragment(SearchFg::class.java)
        }
    }

    fun startCategoriesFg(activity: SupportFragmentActivity?) {
        activity?.apply {
            findOrCreateFragment(CategoriesFg::class.java)
        }
    }


    /**
     * Unlike the one-argument overload, this always builds a new CategoriesFg and passes the tab
     * index under "toWhich", e.g. whichTab 1 gives toWhich = 1.
     */
    fun startCategoriesFg(activity: SupportFragmentActivity?, whichTab: Int) {
        val fg = CategoriesFg()

        val bundle = Bundle()
        bundle.putInt("toWhich", whichTab)
        fg.arguments = bundle
        activity?.startFragment(fg)
    }

    fun startRecentHomeFragment(activity: SupportFragmentActivity?) {
        activity?.startFragment(RecentHomeFragment())
    }


    /**
     * tab defaults to "fm" and reaches MainFragment under "arg_tab"; the Bundle is built even when
     * activity is null, but it is only used when activity is not null.
     */
    fun startMainFragment(
        activity: SupportFragmentActivity?,
        tab: String = "fm"
    ) {


        val bundle = Bundle()
        bundle.putString("arg_tab", tab)
        activity?.apply {
            findOrCreateFragment(MainFragment::class.java, bundle)
        }
    }
}
