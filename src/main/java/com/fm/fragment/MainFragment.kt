/*
 * Tab switching all goes through showTab: it hides every child in the child fragment manager, then
 * shows the tab's page found by its name tag, or adds a new one, and commits at once. Because
 * hidden pages stay added, each tab keeps its state between visits. onNewBundle first moves the
 * bottom widget's checked tab and then shows the page, so the widget and the page agree.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fm.act.MainActivity
import com.fm.fragment.podcast.PodcastRecommendFragment
import com.fm.widget.BottomTabWidget
import com.internet.radio.fm.podcast.R

/**
 * The root page: one child page per bottom tab (FM, Podcast, Search, Me), kept while hidden.
 * The tab to show comes from the argument "arg_tab" ("fm", "podcast", "search" or "me").
 */
class MainFragment : BaseSupportFragment() {

    companion object {
        const val ARG_TAB = "arg_tab"
        /**
         * The index in this array must match BottomTabWidget's tab constants, because the same int
         * picks both the tag and the page createTab builds.
         */
        private val TABS = arrayOf("fm", "podcast", "search", "me")

        fun newInstance(): MainFragment = MainFragment()
    }

    /**
     * Starts at -1 so that the first showTab call never matches and always runs.
     */
    private var currentTab = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fg_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomTabWidget()?.onTabClickListener = { showTab(it) }
        showTab(tabOf(arguments))
    }

    override fun onNewBundle(args: Bundle?) {
        val tab = tabOf(args)
        bottomTabWidget()?.apply {
            when (tab) {
                BottomTabWidget.PodcastTab -> checkPodcastTab()
                BottomTabWidget.SearchTab -> checkSearchTab()
                BottomTabWidget.MeTab -> checkMeTab()
                else -> checkFmTab()
            }
        }
        showTab(tab)
    }

    override fun hasBottomTab(): Boolean = true

    private fun bottomTabWidget(): BottomTabWidget? = (activity as? MainActivity)?.bottomTabWidget

    /**
     * "podcast" gives 1; a missing argument falls back to "fm", giving 0; an unknown name gives
     * indexOf -1, which max turns into 0.
     */
    private fun tabOf(args: Bundle?): Int = Math.max(0, TABS.indexOf(args?.getString(ARG_TAB) ?: TABS[0]))

    private fun createTab(tab: Int): Fragment = when (tab) {
        BottomTabWidget.PodcastTab -> PodcastRecommendFragment()
        BottomTabWidget.SearchTab -> BottomSearchFg()
        BottomTabWidget.MeTab -> MeFragment()
        else -> HomeFragment()
    }

    private fun showTab(tab: Int) {
        // A repeated tab does nothing. When the page is not added, currentTab stays unchanged, so
        // a later call for the same tab still runs.
        if (tab == currentTab || !isAdded) {
            return
        }
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        // Hides every child first, so at most the chosen page is left visible.
        manager.fragments.forEach { transaction.hide(it) }
        val page = manager.findFragmentByTag(TABS[tab])
        if (page == null) {
            transaction.add(R.id.fl_main_tab_container, createTab(tab), TABS[tab])
        } else {
            transaction.show(page)
        }
        // Runs the transaction at once so the next call finds the page by its tag, and does not
        // throw after the state has been saved.
        transaction.commitNowAllowingStateLoss()
        currentTab = tab
    }
}
