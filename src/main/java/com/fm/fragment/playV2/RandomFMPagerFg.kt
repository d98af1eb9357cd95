/*
 * Shows a swipeable pager of random stations that grows as batches of topics arrive over EventBus.
 * initAction asks the data helper for a first batch and shows a loading view. Each successful
 * RandomTopicEvent appends to randomList, which the adapter reads directly, and then refreshes the
 * pager. Selecting a page near the end requests another batch, and a NextRandomRadioEvent moves
 * forward one page. Tearing down the view restores the white status bar, unregisters, stops
 * playback and releases the helper and widgets.
 */
package com.fm.fragment.playV2

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.fm.bean.RandomTopicBean
import com.fm.control.RandomTopicDataHelper
import com.fm.event.ChangeStatusBarColorEvent
import com.fm.event.NextRandomRadioEvent
import com.fm.event.RandomTopicEvent
import com.fm.fragment.BaseSupportFragment
import com.fm.player.PlayerManager
import com.fm.util.SettingPre
import com.fm.widget.RandomGuideWidget
import com.fm.widget.RandomPagerLoadingQuitWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RandomFMPagerFg : BaseSupportFragment() {

    companion object {
        fun newInstance() = RandomFMPagerFg()

        const val TG = "RandomFMPagerFg"
    }

    private var vp: ViewPager? = null
    private var ivBack: ImageView? = null
    private var guideWidget: RandomGuideWidget? = null
    private var loadingQuitWidget: RandomPagerLoadingQuitWidget? = null

    private val dataHelper = RandomTopicDataHelper()

    /**
     * The adapter holds this same list by reference, so items appended here appear as pages once
     * notifyDataSetChanged is called.
     */
    private val randomList = ArrayList<RandomTopicBean.RandomBean>()

    override fun hasPlayBar(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.layout_random_fm_pager, container, false)

        initView(rootView)
        initAction()

        // Registration lets this fragment receive topic batches and next-station requests;
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(ChangeStatusBarColorEvent(resources.getColor(R.color.random_topic_start_color)))

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().post(ChangeStatusBarColorEvent(Color.WHITE))
        EventBus.getDefault().unregister(this)

        // Stopping here ends whichever station the visible child page started, since leaving the
        // pager should not leave it playing.
        PlayerManager.stop("BY_USER")
        dataHelper.release()

        guideWidget?.dismiss()
        guideWidget = null

        loadingQuitWidget?.destroy()
        loadingQuitWidget = null
    }

    private fun initView(rootView: View) {
        ivBack = rootView.findViewById(R.id.iv_back)
        vp = rootView.findViewById(R.id.vp)

        ivBack?.setOnClickListener {
            popToRoot()
        }

        vp?.adapter = PagerAdapter(childFragmentManager, randomList)
        vp?.addOnPageChangeListener(onPageChangeListener)
        // Keeps one page on each side alive; those neighbours do not play, because a child page
        // starts playback only when it becomes visible.
        vp?.offscreenPageLimit = 1
        vp?.currentItem = 0

        loadingQuitWidget = RandomPagerLoadingQuitWidget(mainAct, rootView.findViewById(R.id.layout_loading_or_retry)) {
            popToRoot()
        }

        initGuideView(rootView)
    }

    private fun initGuideView(rootView: View) {
        val guideView = rootView.findViewById<View>(R.id.layout_guide)
        // The guide appears only until its dismiss callback stores the flag, and it is shown after
        // a 1000 ms delay.
        if (!SettingPre.getRandomShowGuide()) {
            guideWidget = RandomGuideWidget(guideView) {
                SettingPre.setRandomShowGuide(true)
            }

            Handler().postDelayed({
                guideWidget?.show()
            }, 1000L)
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // Back first closes an open guide and consumes the press, so a second press is needed to
        // leave.
        if (guideWidget?.isShowing() == true) {
            guideWidget?.dismiss()
            return true
        }

        return super.onBackPressedSupport()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRandomTopicEvent(e: RandomTopicEvent) {
        // A null list on success is ignored. On failure, the error view is shown only when nothing
        // has loaded yet, so pages that already loaded stay usable.
        if (e.errCode == 200) {
            e.randomList?.let {
                loadingQuitWidget?.hideLoading()

                randomList.addAll(it)
                vp?.adapter?.notifyDataSetChanged()

                Logger.d(TG, "onRandomTopicEvent#fetchSize = ${it.size}, totalSize = ${randomList.size}")
            }
        } else {
            if (randomList.size == 0) {
                loadingQuitWidget?.showError()
            }
        }
    }

    private val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            Logger.d(TG, "onPageSelected#pos = $position")

            // Fetch more topics when close to the end of the list
            if (position >= (randomList.size - 5)) {
                dataHelper.fetch(true)
            }
        }
    }

    class PagerAdapter(fm: FragmentManager, val list: List<RandomTopicBean.RandomBean>) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return RandomFMPlayFg().apply {
                // A position past the list yields a page with no arguments.
                if (position < list.size) {
                    val station = list[position]

                    val args = Bundle()
                    args.putParcelable("station", station)
                    arguments = args
                }
            }
        }

        override fun getCount(): Int {
            return list.size
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun nextRandomRadio(e: NextRandomRadioEvent) {
        val pager = vp ?: return
        val adapter = pager.adapter ?: return

        // Stops at the last loaded page instead of wrapping. For example, with 3 pages and the
        // current page at 2, nothing changes.
        if (pager.currentItem < adapter.count - 1) {
            pager.currentItem = pager.currentItem + 1
        }
    }

    private fun initAction() {
        dataHelper.fetch(false)
        loadingQuitWidget?.showLoading()
    }
}
