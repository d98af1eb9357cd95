/*
 * Shows a second-level genre screen: it reads a top category from the fragment arguments, fetches
 * that category's sub-categories off the main thread, and shows one SecondGenreListFg page per
 * sub-category in a ViewPager with a tab strip. onCreateView runs initArg, initViews, initData and
 * initAction in that order, so the category and the views exist before the request starts.
 * ReloadWidget switches between loading, retry and hidden states, and its reload listener sends
 * the same request again. A dropdown opened from the arrow image lists all page titles and jumps
 * the pager to the chosen page. The open hooks let a subclass supply a different title, request
 * id, request or fallback page.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import com.fm.bean.SecondTopicsBean
import com.fm.bean.TopicsBean
import com.fm.net.SecondTopicsRequester
import com.fm.tips.TitleBarBuilder
import com.fm.util.EasyToast
import com.fm.util.MyAssert
import com.fm.widget.ReloadWidget
import com.fm.widget.SwitchButtonByImg
import com.fm.widget.TagsPopWinWidget
import com.internet.radio.fm.podcast.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 二级题材页面
 */
open class SecondGenreFg : BaseSupportFragment() {
    companion object {
        const val TAG = "xm-SecondGenreFg"
        const val KEY_TOP_CATEGORY_BEAN = "KEY_TOP_CATEGORY_BEAN"
        /**
         * Stores the bean as a Parcelable under KEY_TOP_CATEGORY_BEAN, the same key that initArg
         * reads back.
         */
        fun newInstance(bean: com.fm.bean.TopicsBean.ResultBean.TopCategoriesBean): SecondGenreFg {
            val fg = SecondGenreFg()
            val args = Bundle()
            args.putParcelable(KEY_TOP_CATEGORY_BEAN, bean)
            fg.arguments = args
            return fg
        }
    }

    private var fgAdapter: MyAdapter? = null
    private var tabLayout: SmartTabLayout? = null
    private var viewPager: ViewPager? = null
    private var disposable: Disposable? = null

    private var reloadWidget: ReloadWidget? = null

    private var inflater: LayoutInflater? = null

    private var imgSwitcher: SwitchButtonByImg? = null

    private var rootTagsView: View? = null
    private var rootContentView: View? = null

    private var imgArrow: ImageView? = null
    private var vLineTitle: View? = null

    private var bean: TopicsBean.ResultBean.TopCategoriesBean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fg_second_genre, container, false)
        // Kept so that the popup built in initAction can inflate its layout later; onDestroyView
        // clears it.
        this.inflater = inflater
        initArg()
        initViews(view)
        initData()
        initAction()
        return view
    }

    protected open fun initArg() {
        bean = arguments?.getParcelable<TopicsBean.ResultBean.TopCategoriesBean>(KEY_TOP_CATEGORY_BEAN)
        Logger.debug(TAG, "bean: $bean")
        // After the toast and pop, onCreateView still runs the remaining init steps; getRequestId
        // then returns null, so requestTags does nothing.
        if (bean == null) {
            MyAssert.assertNotNull(null, bean)
            EasyToast.show("error : data is null")
            pop()
        }
    }

    protected open fun getTitle(): String? {
        return bean?.category_name
    }

    /**
     * Blocking call; requestTags runs it in its first map step, on the io scheduler.
     */
    protected open fun requestSecondTopicsBean(requestId: Int): SecondTopicsBean {
        return SecondTopicsRequester.create(requestId).request()
    }

    /**
     * Used as the single fallback page when a successful response has an empty list. By default
     * this is the top category itself.
     */
    protected open fun getMainSecondTopicsBean(): com.fm.bean.TopicsBean.ResultBean.TopCategoriesBean? {
        return bean
    }

    protected open fun getRequestId(): Int? {
        return bean?.category_id
    }

    /**
     * Each page is a new SecondGenreListFg built from the item at that position. Assigning items
     * replaces the whole list and calls notifyDataSetChanged.
     */
    class MyAdapter(fm: android.support.v4.app.FragmentManager) : FragmentPagerAdapter(fm) {
        var items: MutableList<TopicsBean.ResultBean.TopCategoriesBean> = arrayListOf()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        fun clearItems() {
            items.clear()
            notifyDataSetChanged()
        }

        /**
         * Titles are listed in page order, so entry i in the popup is pager position i.
         */
        fun getItemString(): List<String> {
            val list = mutableListOf<String>()
            items.forEach {
                list.add(it.category_name)
            }
            return list
        }

        override fun getItem(position: Int): Fragment {
            return SecondGenreListFg.newInstance(items[position])
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Positions outside 0..size-1 give an empty title. For example, with 3 items,
            // positions 0 to 2 return names and position 3 returns "". With no items the range is
            // 0..-1, so every position returns "".
            return if (position !in 0..(items.size - 1)) {
                ""
            } else items[position].category_name
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewPager?.adapter = null
        viewPager = null
        fgAdapter?.clearItems()
        fgAdapter = null
        inflater = null
        vLineTitle = null

        reloadWidget = null
        imgSwitcher = null
        tabLayout = null

        rootContentView = null
        rootTagsView = null
        imgArrow = null

        // Disposing stops the main-thread step of requestTags from running after the views are
        // released.
        disposable?.dispose()
        disposable = null
    }

    private fun initViews(view: View) {
        viewPager = view.findViewById<ViewPager>(R.id.vp_second_genre_fg)
        fgAdapter = MyAdapter(childFragmentManager)
        viewPager!!.adapter = fgAdapter
        vLineTitle = view.findViewById(R.id.line_title)
        rootContentView = view.findViewById(R.id.fl_content)
        tabLayout = view.findViewById<SmartTabLayout>(R.id.tabs_second_genre)
        reloadWidget = ReloadWidget(this, view.findViewById(R.id.root_reload))
        TitleBarBuilder(view, this).setTitle(getTitle()).build()

        imgArrow = view.findViewById(R.id.iv_arrow)
        rootTagsView = view.findViewById(R.id.rl_tags)
        // The tags row stays hidden until showStationViewPager receives more than one page.
        rootTagsView?.visibility = View.GONE
    }

    private fun initData() {
        requestTags()
    }

    private fun initAction() {
        imgSwitcher = SwitchButtonByImg(imgArrow) { img, isExpanded ->
            Logger.debug(TAG, "initAction -> imgSwitcher")
            // The current page is passed as the checked entry; it falls back to 0 once the pager
            // is cleared.
            val checkId = viewPager?.currentItem ?: 0
            fgAdapter?.let {
                val widget = TagsPopWinWidget(inflater!!)
                widget.showAsDropDown(
                        vLineTitle, it.getItemString(), checkId,
                        PopupWindow.OnDismissListener {
                            UsageRecorder.recordEventOncePerDay("/APP/BROWSE_SECONDARY_GENRE_ALL", 0.toString())
                        })
                // Tapping entry i moves the pager to page i and closes the popup.
                widget.setOnItemClick { _, i ->
                    viewPager?.currentItem = i
                    widget.dismiss()
                }
                UsageRecorder.recordEventOncePerDay("/APP/BROWSE_SECONDARY_GENRE_ALL", 1.toString())
            }
        }
        reloadWidget?.setOnReloadListener {
            requestTags()
        }
    }

    private fun showRetry() {
        Logger.info(TAG, "showRetry")
        reloadWidget?.showReload()
    }

    private fun showLoading() {
        reloadWidget?.showLoading()
        // The content area is hidden while loading, so the previous pages are not shown under the
        // loading indicator.
        rootContentView?.visibility = View.GONE
    }

    private fun showStationViewPager(lists: MutableList<TopicsBean.ResultBean.TopCategoriesBean>) {
        reloadWidget?.hide()
        fgAdapter?.items = lists
        rootContentView?.visibility = View.VISIBLE
        // The tab strip is bound after the items are set, so it reads the new page count and
        // titles.
        tabLayout?.setViewPager(viewPager)
        if (lists.size > 1) {
            rootTagsView?.visibility = View.VISIBLE
        }
        Logger.debug(TAG, "showStationList ${fgAdapter?.items}")
    }

    private fun requestTags() {
        val categoryId = getRequestId()
        categoryId?.let {
            // A null or non-positive id skips the request, and neither the loading state nor the
            // retry state is shown.
            if (categoryId > 0) {
                showLoading()
                // just("") emits one placeholder value. subscribeOn moves the first map, which
                // does the network request, to io; observeOn runs the second map, which updates
                // the views, on the main thread.
                disposable = Observable.just("")
                        .map {
                            Logger.debug(TAG, "requestTags1")
                            requestSecondTopicsBean(categoryId)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                            Logger.debug(TAG, "requestTags2")
                            if (it.isSucessfull) {
                                val lists = it.result
                                val secondTopics = getMainSecondTopicsBean()
                                // When the result is empty and a fallback exists, one page is
                                // shown for the fallback; with a size of 1, the tags row stays
                                // hidden. When the fallback is null, the empty list is shown as it
                                // is.
                                if (lists.isEmpty() && secondTopics != null) {
                                    showStationViewPager(mutableListOf(secondTopics))
                                } else {
                                    showStationViewPager(lists)
                                }
                            } else {
                                // Pressing reload afterwards calls requestTags again.
                                showRetry()
                            }
                        }
                        .subscribe()
            }
        }
    }
}
