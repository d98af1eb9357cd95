/*
 * Implements FragmentWidget for search results by inflating a ViewStub, on first show, into a
 * ViewPager with a tab strip of search fragments. The page list is fixed when the adapter is
 * built: radio only, or radio, channel and episodes when the search mode flag is 2. The tab strip
 * is hidden when there is a single page. onDestroy hides the view, detaches the adapter and drops
 * the view references, so isShow then reports false.
 */
package com.fm.widget

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewStub
import com.daltedex.business.base.BBaseFragment
import com.fm.config.AppConfig
import com.fm.fragment.ChannelSearchFragment
import com.fm.fragment.EpisodeSearchFragment
import com.fm.fragment.RadioSearchFragment
import com.internet.radio.fm.podcast.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.evrelia.common.utils.Logger

class SearchResultWidget(val vs: ViewStub, val fragmentManager: FragmentManager) : FragmentWidget {
    private var rootView: View? = null

    private var viewPager: ViewPager? = null
    private var tabs: SmartTabLayout? = null

    /**
     * The fragment passed here is used only for the first show, to resolve page titles.
     */
    override fun show(fg: BBaseFragment) {
        initViews(fg)

        rootView?.visibility = View.VISIBLE

    }

    override fun hide() {
        rootView?.visibility = View.GONE
    }

    override fun onDestroy() {
        hide()

        rootView = null

        viewPager?.adapter = null
        viewPager = null
        tabs = null
    }

    override fun isShow(): Boolean {
        // False before the first show and after onDestroy, not only while hidden.
        return rootView != null && rootView?.visibility == View.VISIBLE
    }

    private fun initViews(fragment: BBaseFragment) {
        // Already inflated, so the stub is not inflated a second time.
        rootView?.run { return }

        rootView = vs.inflate()
        viewPager = rootView?.findViewById(R.id.vp_search_result)

        val adapter = MyAdapter(fragment)
        viewPager?.adapter = adapter

        tabs = rootView?.findViewById(R.id.tabs_search_result)
        // For example, with the search mode not equal to 2, the count is 1 and the tabs are hidden
        // rather than bound.
        if (adapter.count > 1) {
            tabs?.setViewPager(viewPager)
        } else {
            tabs?.visibility = View.GONE
        }
    }

    inner class MyAdapter(val fragment: Fragment) : FragmentPagerAdapter(fragmentManager) {
        /**
         * The title ids give both the page order and the page type that getItem builds.
         */
        val titleResIds = mutableListOf<Int>()

        init {
            titleResIds.add(R.string.radio)
            if (AppConfig.FeatureFlags.searchMode() == 2) {
                titleResIds.add(R.string.channel)
                titleResIds.add(R.string.episodes)
            }
        }

        /**
         * Any title other than channel or episodes, including radio, produces a
         * RadioSearchFragment, and each call returns a new instance.
         */
        override fun getItem(position: Int): Fragment {
            val titleResId = titleResIds[position]
            when (titleResId) {
                R.string.channel -> return ChannelSearchFragment()
                R.string.episodes -> return EpisodeSearchFragment()
            }

            return RadioSearchFragment()
        }

        override fun getCount(): Int {
            return titleResIds.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles are resolved through the fragment given to show, not through the
            // FragmentManager.
            val r = fragment.getString(titleResIds[position])

            Logger.info(TAG, "getPageTitle $position -> $r")
            return r
        }
    }

    companion object {
        const val TAG = "vz-SearchResultWidget"
    }
}
