/*
 * Shows a titled screen with a back control and a three-page swipe pager (genre, country,
 * language) tied to a tab strip. The pager opens on the page index passed in the arguments. Pages
 * come from the inner adapter through the child fragment manager, so they are nested in this
 * fragment's lifecycle.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fm.tips.TitleBarBuilder
import com.internet.radio.fm.podcast.R
import com.ogaclejapan.smarttablayout.SmartTabLayout

class CategoriesFg : BaseSupportFragment() {

    private var pager: ViewPager? = null
    private var tabLayout: SmartTabLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fg_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TitleBarBuilder(view, this@CategoriesFg).setTitle(R.string.categories).withBack().build()

        pager = view.findViewById(R.id.vp_categories)
        tabLayout = view.findViewById(R.id.tab_categories)

        val adapter = CategoriesAdapter(childFragmentManager)
        pager?.adapter = adapter

        // Links the tab strip to the pager once the adapter is set, so tab labels come from
        // getPageTitle.
        tabLayout?.setViewPager(pager)

        // With three pages, a limit of 2 keeps every page alive once it has been created.
        pager?.offscreenPageLimit = 2
        // A missing argument gives 0, the genre page; ViewPager clamps indexes outside 0..2.
        pager?.currentItem = toWhichTab()
    }

    // Index of the tab to open first, taken from the arguments.
    private fun toWhichTab(): Int {
        // Yields 0 when there are no arguments or the key is absent.
        return arguments?.getInt(TO_WHICH_TAB) ?: 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class CategoriesAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Any index other than 0 or 1 gives the language page; with getCount at 3, that is only
         * index 2.
         */
        override fun getItem(i: Int): android.support.v4.app.Fragment {
            return when (i) {
                0 -> BrowseFg.newInstance(false)
                1 -> AddressPickFg.newInstance(0, "CHANGE_COUNTRY", true, false)
                else -> LanguageBrowserFragment.newInstance(true, false)

            }
        }

        /**
         * Titles follow the same order as getItem; the result is null while the fragment has no
         * context.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> context?.getString(R.string.genre)
                1 -> context?.getString(R.string.country)
                else -> context?.getString(R.string.language)
            }
        }

        override fun getCount(): Int {
            return 3
        }
    }

    companion object {

        /**
         * Argument key read by toWhichTab.
         */
        const val TO_WHICH_TAB = "toWhich"
    }
}
