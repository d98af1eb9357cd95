/*
 * Hosts the home screen: a ViewPager of browse pages with an optional tab strip, plus a
 * promotional guide icon and a drawer tip bubble chosen from feature flags and stored settings.
 * onCreateView syncs the flags, builds the views and starts the play check. onDestroyView undoes
 * that work and drops the view references. The host activity receives visibility changes and
 * drawer requests through IMainPage. switchTo and showGuideRandomTip let outside code move between
 * pages or show the random-radio guide popup.
 */
package com.fm.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.daltedex.business.bbase
import com.fm.act.SupportFragmentActivity
import com.fm.config.AppConfig.FeatureFlags
import com.fm.fragment.podcast.PodcastRecommendFragment
import com.fm.intent.IntentHelper
import com.fm.manager.billing.BillingHelper
import com.fm.manager.FMPlayCheckMgr
import com.fm.tips.TipBubble
import com.fm.util.SettingPre
import com.fm.util.DensityUtil
import com.fm.widget.PopUpTipsWidget
import com.internet.radio.fm.podcast.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.evrelia.common.UsageRecorder

/**
 * The host must be a SupportFragmentActivity; it may also implement IMainPage.
 */
class HomeFragment : BaseSupportFragment() {
    private val TAG = "xm-HomeFragment"
    private val handler = Handler()

    private var showToUser = true      // 当前 HomeFragment 是否可见
    private var adapter: MyAdapter? = null
    private var tabLayout: SmartTabLayout? = null
    private var vpHome: ViewPager? = null
    private var mainPage: IMainPage? = null
    private var guideRandomRadio: ImageView? = null
    private var guideRandomRadioBar: ImageView? = null
    /**
     * Set by the Activity overload of onAttach through an unchecked cast, so any other host type
     * throws at attach time.
     */
    private var activity: SupportFragmentActivity? = null
    private var popUpTipsWidget: PopUpTipsWidget? = null
    private var vipGuide: ImageView? = null

    /**
     * The cast below fails with ClassCastException when the host is not a SupportFragmentActivity.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        this.activity = activity as SupportFragmentActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fg_home, container, false)
        // Runs before initView because initView and getDefaultPosition read FeatureFlags.
        FeatureFlags.syncFeatures()
        initView(view)
        // Paired with the destroy() call in onDestroyView.
        FMPlayCheckMgr.getIns().initCheck()
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                mainPage?.openDrawer()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Detaches listeners, the adapter and pending handler work so the pager and tabs don't keep
     * the destroyed view tree alive. The fragment itself may outlive its view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        vpHome?.clearOnPageChangeListeners()
        vpHome?.clearAnimation()
        vpHome?.adapter = null

        tabLayout?.removeAllViews()
        tabLayout?.clearAnimation()

        tabLayout = null
        vpHome = null
        // A null token removes every queued callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        popUpTipsWidget = null

        FMPlayCheckMgr.getIns().destroy()
        vipGuide = null
        adapter = null
    }

    /**
     * If the host doesn't implement IMainPage, mainPage stays null and every mainPage?. call in
     * this class does nothing.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is IMainPage) {
            this.mainPage = context
        }
    }

    /**
     * Reports visibility to the host, so the host can track whether the home page is showing.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        showToUser = true
        mainPage?.setPageVisible(true)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        showToUser = false
        mainPage?.setPageVisible(false)
    }

    /**
     * Only POS_BROWSE_FM and POS_BROWSE_PODCAST are handled. Other values, or calls made before
     * isReady() is true, are ignored. The page changes without animation.
     */
    fun switchTo(position: Int) {
        if (isReady()) {
            when (position) {
                POS_BROWSE_FM -> {
                    setCurrentPage(POS_BROWSE_FM)
                }

                POS_BROWSE_PODCAST -> {
                    setCurrentPage(POS_BROWSE_PODCAST)
                }
            }
        }
    }

    private fun setCurrentPage(position: Int) {
        vpHome?.setCurrentItem(position, false)
    }

    /**
     * The bubble's icon opens the drawer when tapped. A feature flag decides whether the bubble is
     * shown or hidden.
     */
    private fun initDrawerTip(view: View) {
        val tipBubble =
            TipBubble(view, this)
                .setIcon(R.mipmap.ic_drawer_entrance, View.OnClickListener { mainPage?.openDrawer() })
        if (FeatureFlags.shouldShowDrawerTip()) {
            tipBubble.show()
        } else {
            tipBubble.hide()
        }
    }

    /**
     * The guide icon takes one of three branches. A nonzero guide type shows a static random-radio
     * icon that opens the random page and hides the bubble. Otherwise, if the guide is enabled,
     * not yet clicked and ads are on, a remove-ads GIF is shown. If neither applies, only the
     * drawer tip is set up.
     */
    private fun initView(view: View) {
        vipGuide = view.findViewById(R.id.vip_guide)
        if (FeatureFlags.getVipGuideType() != 0) {
            Glide.with(this).load(R.mipmap.ic_random_radio_left).asBitmap().into(vipGuide)
            vipGuide?.visibility = View.VISIBLE
            TipBubble(view, this).hide()
            vipGuide?.setOnClickListener {
                startRandomFg()
            }
        } else if ((FeatureFlags.isVipGuideEnabled() && !SettingPre.clickVipGuide() && BillingHelper.isAdEnabled())) {
            vipGuide?.visibility = View.VISIBLE
            Glide.with(this).load(R.mipmap.ic_remove_ad_home).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(vipGuide)
            // Saving the click means the second branch fails its clickVipGuide check on the next
            // view creation, so the GIF appears only until the first tap.
            vipGuide?.setOnClickListener {
                mainPage?.openDrawer()
                SettingPre.setClickVipGuide(true)
                vipGuide?.visibility = View.GONE
                initDrawerTip(view)
            }
            val tipBubble =
                    TipBubble(view, this)
            if (FeatureFlags.shouldShowDrawerTip()) {
                tipBubble.show()
            } else {
                tipBubble.hide()
            }
        } else {
            initDrawerTip(view)
        }

        vpHome = view.findViewById(R.id.vp_home)
        // Only the FM tab is added here, so the adapter count is 1.
        adapter = MyAdapter(childFragmentManager).also {
            it.addTab(getString(R.string.fm))
        }
        vpHome!!.adapter = adapter

        val defaultPos =
                getDefaultPosition(adapter)
        vpHome!!.currentItem = defaultPos

        val tabs = view.findViewById<SmartTabLayout>(R.id.tabs_home)
        // With one page the tab strip is hidden. setViewPager is still called, so the strip stays
        // bound to the pager.
        if (adapter!!.count <= 1) {
            tabs.visibility = View.GONE
        } else {
            tabs.visibility = View.VISIBLE
            tabs.setCustomTabView(TabViewFactory)
        }
        tabs.setViewPager(vpHome)
        tabLayout = tabs
    }

    /**
     * The flag's position is used once: only when it is inside 0..count-1 and no default was
     * applied before. Example: count 2, flag 1, first run gives 1 and stores the marker. Every
     * later run gives 0. With count 1, a flag of 1 is out of range and gives 0 without storing the
     * marker.
     */
    private fun getDefaultPosition(adapter: MyAdapter?): Int {
        if (adapter == null) {
            return 0
        }
        val pos = FeatureFlags.getDefaultTabPosition()
        if (pos in 0 until adapter.count) {
            if (!SettingPre.hasSetDefaultTab()) {
                SettingPre.setDefaultTab(true)
                return pos
            }
        }
        return 0
    }

    /**
     * "UP_TIPS" anchors the popup below guideRandomRadio, shifted 10dp up. Any other type places
     * it centred 117dp above the bottom of guideRandomRadioBar. If the anchor view is null, the
     * popup is not shown.
     */
    fun showGuideRandomTip(type: String) {
        popUpTipsWidget = PopUpTipsWidget(type)
        popUpTipsWidget?.setTipText(bbase.app().getString(R.string.guide_random_radio_tip))
        if (type == "UP_TIPS") {
            popUpTipsWidget?.tipsDisMissListener = {
                Glide.with(this).load(R.mipmap.ic_random_radio).asBitmap().into(guideRandomRadio)
            }
            popUpTipsWidget?.tipsShowListener = {
                Glide.with(this).load(R.mipmap.ic_guide).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(guideRandomRadio)
                UsageRecorder.recordEventWithValue("/APP/RANDOM_GUIDE_SHOW", "TOP")
            }
            popUpTipsWidget?.setPointMargin(Gravity.END, 0, 0, DensityUtil.dp2px(80.0f), 0)
            popUpTipsWidget?.setTipsAnimation(R.style.popup_guide_tip_top)
            guideRandomRadio?.let {
                popUpTipsWidget?.showTipsAsDropDown(it, 0, DensityUtil.dp2px(-10.0f))
            }
        } else {
            // Undoes the moveDownView shift applied when the tip was shown.
            popUpTipsWidget?.tipsDisMissListener = {
                guideRandomRadioBar?.let { popUpTipsWidget?.moveUpView(it) }
            }
            popUpTipsWidget?.tipsShowListener = {
                Glide.with(this).load(R.mipmap.ic_guide_bottom).asGif().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(guideRandomRadioBar)
                guideRandomRadioBar?.let { popUpTipsWidget?.moveDownView(it, 72f) }
                UsageRecorder.recordEventWithValue("/APP/RANDOM_GUIDE_SHOW", "BOTTOM")
            }
            popUpTipsWidget?.setPointMargin(Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0)
            popUpTipsWidget?.setTipsAnimation(R.style.popup_guide_tip_bottom)
            guideRandomRadioBar?.let { popUpTipsWidget?.showTipsAt(it, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, 0, DensityUtil.dp2px(117f)) }
            guideRandomRadioBar?.setOnClickListener {
                UsageRecorder.recordEventWithValue("/APP/RANDOM_CLICK", "BOTTOM")
                startRandomFg()
            }
        }
    }

    private fun startRandomFg() {
        IntentHelper.startRandomFg(mainActivity as SupportFragmentActivity)
    }

    /**
     * Always true for this page.
     */
    override fun hasBottomTab(): Boolean {
        return true
    }

    /**
     * Page indices used by MyAdapter.getItem, switchTo and TabViewFactory.
     */
    companion object {
        const val POS_BROWSE_FM = 0
        const val POS_BROWSE_PODCAST = 1
    }

    /**
     * The page count equals the number of titles added with addTab. Each position maps to a fixed
     * fragment type.
     */
    inner class MyAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val titles = ArrayList<String>()

        fun addTab(tab: String) {
            titles.add(tab)
        }

        /**
         * Positions past POS_BROWSE_PODCAST fall back to the FM page. FragmentPagerAdapter calls
         * this only when the child manager has no fragment for that position yet.
         */
        override fun getItem(pos: Int): Fragment {
            return when (pos) {
                POS_BROWSE_FM -> RecommendedFg()
                POS_BROWSE_PODCAST -> PodcastRecommendFragment()
                else -> RecommendedFg()
            }
        }

        override fun getCount(): Int {
            return titles.size
        }

        /**
         * Throws IndexOutOfBoundsException for a position with no title added.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
