/*
 * Builds the custom tab views for the home tab strip. It inflates a tab item, sets the adapter's
 * page title and, for the podcast position, shows a "new" tag until that tab is first selected.
 * The selection is saved in SettingPre, so later tab views skip the tag.
 */
package com.fm.fragment

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.internet.radio.fm.podcast.R
import com.fm.util.SettingPre
import com.fm.view.TabItemNewTagView
import com.ogaclejapan.smarttablayout.SmartTabLayout

object TabViewFactory : SmartTabLayout.TabProvider {
    override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
        return createNewTagTabView(container, position, adapter)
    }

    fun createNewTagTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): TabItemNewTagView {
        val view = LayoutInflater.from(container.context).inflate(R.layout.view_tab_item_new_tag, container, false) as TabItemNewTagView
        view.bindViews(R.id.tv_tab, R.id.iv_tab_flag_new)
        val title = adapter.getPageTitle(position)
        view.setTabText(title?.toString())
        // The tag only appears at the podcast index and only until the stored flag is set.
        if (position == HomeFragment.POS_BROWSE_PODCAST && !SettingPre.getHomePodcastTabSelected()) {
            view.setNewTagVisibily(View.VISIBLE)
            view.setOnSelectedListener(object : TabItemNewTagView.OnSelectedListener {
                // Runs for any selection callback, whatever the selected value. It hides the tag
                // and saves the flag, so the tag is not shown again.
                override fun onSelected(selected: Boolean) {
                    view.setNewTagVisibily(View.GONE)
                    SettingPre.setHomePodcastTabSelected(true)
                }
            })
        }
        return view
    }
}
