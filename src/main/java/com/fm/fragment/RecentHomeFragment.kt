/*
 * Hosts the recently played screen as a ViewPager with an FM tab, plus an episodes tab when the
 * feature flag reports a tab count of 2. initView builds the pager and tabs and opens the page
 * stored as the last position, clamped to the tab range. onArgs then jumps to a tab named in the
 * fragment arguments, both on creation and when a new bundle arrives. The tab strip is hidden
 * whenever there is only one tab.
 */
package com.fm.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fm.act.SupportFragmentActivity
import com.fm.config.AppConfig
import com.fm.tips.TitleBarBuilder
import com.internet.radio.fm.podcast.R
import com.ogaclejapan.smarttablayout.SmartTabLayout

class RecentHomeFragment : BaseSupportFragment() {
    private val TAG = "xm-RecentHomeFragment"
    private var adapter: MyAdapter? = null
    private var viewPager: ViewPager? = null
    private lateinit var activity: SupportFragmentActivity

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The cast throws if the host is not a SupportFragmentActivity.
        this.activity = activity as SupportFragmentActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.recent_fg_home, container, false)
        AppConfig.FeatureFlags.logBrowseEntry()
        initView(contentView)
        // Runs after initView because it needs the adapter, and it overrides the default page
        // chosen there.
        onArgs()
        return contentView
    }

    override fun onNewBundle(bundle: Bundle?) {
        super.onNewBundle(bundle)
        onArgs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // setVpItem uses a safe call, so a tab request after this point does nothing.
        viewPager = null
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    private fun setVpItem(pos: Int) {
        viewPager?.setCurrentItem(pos, false)
    }

    // Selects the tab requested through the arguments, if it exists
    private fun onArgs() {
        // A missing key gives -1, and any position outside the tabs is ignored. For example,
        // position 1 with a single tab fails 1 in 0 until 1, so the current page stays.
        if (arguments != null && adapter != null) {
            val bundle = arguments
            var pos = -1
            if (bundle != null) {
                pos = bundle.getInt(KEY_ARGS_POS_TAB, -1)
            }
            if (pos in 0 until adapter!!.count) {
                setVpItem(pos)
            }
        }
    }

    private fun initView(contentView: View) {
        TitleBarBuilder(contentView, this).setTitle(R.string.menu_recently_play).build()
        viewPager = contentView.findViewById(R.id.vp_home)

        val fm = childFragmentManager
        // Kept in the field so onArgs can check the tab count later.
        val adapter = MyAdapter(fm).also { this.adapter = it }
        adapter.addTab(getString(R.string.fm))
        if (AppConfig.FeatureFlags.getTabCount() == 2) {
            adapter.addTab(getString(R.string.episodes))
        }
        viewPager!!.adapter = adapter
        viewPager!!.currentItem = getDefaultPosition(adapter)
        val tabs = contentView.findViewById<View>(R.id.tabs_home) as SmartTabLayout
        // With one tab the strip is hidden, but it is still bound to the pager below.
        if (adapter.count <= 1) {
            tabs.visibility = View.GONE
        } else {
            tabs.visibility = View.VISIBLE
        }
        tabs.setViewPager(viewPager)
    }

    private fun getDefaultPosition(adapter: MyAdapter?): Int {
        if (adapter == null) return 0
        val pos = AppConfig.FeatureFlags.getLastPosition()
        // A stored position of 1 with only the FM tab gives count 1, so 0 is returned.
        return if (pos >= 0 && pos < adapter.count) pos else 0
    }

    inner class MyAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val tabs: MutableList<String> = ArrayList()

        fun addTab(title: String) {
            tabs.add(title)
        }

        override fun getItem(position: Int): Fragment {
            // Pages are chosen by fixed position. Any other position falls back to the FM list.
            return when (position) {
                POS_BROWSE_FM -> RecentlyPlayFg()
                POS_BROWSE_EPISODE -> RecentlyPlayEpisodeFg()
                else -> RecentlyPlayFg()
            }
        }

        override fun getCount(): Int {
            // The count follows the titles added, so the addTab order in initView must match the
            // position constants.
            return tabs.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs[position]
        }

    }

    companion object {
        //固定位置
        const val POS_BROWSE_FM = 0
        const val POS_BROWSE_EPISODE = 1

        /**
         * Argument key that onArgs reads for the tab index to open.
         */
        const val KEY_ARGS_POS_TAB = "args_pos_tab"
    }
}
