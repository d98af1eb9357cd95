/*
 * Base fragment for one tab of search results, hosted by a parent fragment that implements
 * IMainSearch and supplies the search key. onCreateView registers with that parent, builds the
 * widgets, then creates a RequestDelegate. Its head listener resets paging and fetches the first
 * page, and its more listener fetches following pages as the list is scrolled. trySearch runs from
 * onShowToUser and from search box submits, and sends a head request unless the key is unchanged
 * and items are already listed. The onShow hooks switch between the loading, reload, empty and
 * list views, and exposure and click events are recorded through UsageRecorder.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.fm.adapter.listener.UpwardScrollListener
import com.fm.manager.HeadRequestListener
import com.fm.manager.MoreRequestListener
import com.fm.manager.RequestDelegate
import com.fm.net.BasePageListRequest
import com.fm.net.RequestResultBean
import com.fm.util.DensityUtil
import com.fm.util.MyAssert
import com.fm.util.adjustViewPadding
import com.fm.view.TracerRecyclerView
import com.fm.widget.ListTailWidget
import com.fm.widget.ReloadWidget
import com.fm.widget.SearchEmptyWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger

/**
 * 具体的搜索结果父类 Fragment.
 */
abstract class BaseSearchResultFragment<T> : SuperFg() {

    /**
     * Set only when the parent implements IMainSearch, and cleared in onDestroyView, so every use
     * goes through a safe call.
     */
    private var host: IMainSearch? = null

    private var reloadWidget: ReloadWidget? = null
    protected var recyclerView: TracerRecyclerView? = null
    private var listTailWidget: ListTailWidget? = null

    private var requestDelegate: RequestDelegate<RequestResultBean<List<T>>>? = null
    /**
     * The last key written into the request's "key" parameter; trySearch compares against it to
     * decide whether to re-send or skip.
     */
    private var currentSearchKey: String? = null
    private var emptyWidget: SearchEmptyWidget? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        val parent: Fragment? = parentFragment
        // If the parent is not an IMainSearch, no widgets or delegate are created, so the later
        // null-safe calls do nothing.
        if (parent is IMainSearch) {
            host = parent
            host!!.registeredChildFragment(this)

            initViews(view)
            initData(inflater)
            initRequestDelegate()
        } else {
            MyAssert.fail()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        reloadWidget = null
        recyclerView = null
        listTailWidget = null

        requestDelegate?.destroy()
        requestDelegate = null

        // Clearing the key makes the next created view treat any key as new, so it writes the
        // parameter and searches again.
        currentSearchKey = null

        // Pairs with the registration in onCreateView.
        host?.unRegisteredChildFragment(this)
        host = null

        emptyWidget = null
    }

    @CallSuper
    protected open fun initViews(rootView: View) {
        recyclerView = rootView.findViewById<TracerRecyclerView>(R.id.rv_search_result)
        adjustViewPadding(recyclerView)

        recyclerView!!.layoutManager = LinearLayoutManager(activity, OrientationHelper.VERTICAL, false)

        val listTailView = rootView.findViewById<View>(R.id.list_tail)
        listTailWidget = ListTailWidget(this, listTailView)

        // The main lambda asks loadMore for the next page, which only requests while the page
        // request reports more pages. The tail shows loading or end on upward scroll and is hidden
        // on reaching the bottom.
        val onScrollListener = UpwardScrollListener {
            loadMore()
        }.apply {
            setScrolToBottom {
                listTailWidget?.hide()
            }
            setScrolUpListener {
                if (getPageListRequest().hasMorePage()) {
                    listTailWidget?.showLoading()
                } else {
                    listTailWidget?.showEnd()
                }
            }
        }
        recyclerView?.addOnScrollListener(onScrollListener)

        val reloadView = rootView.findViewById<View>(R.id.root_reload)
        reloadWidget = ReloadWidget(this, reloadView).apply {
            // Reload goes through the host's research instead of this fragment's own delegate.
            setOnReloadListener {
                host?.research()
            }
        }

        emptyWidget = SearchEmptyWidget(rootView.findViewById(R.id.vs_search_empty))
    }

    private fun initRequestDelegate() {
        requestDelegate = RequestDelegate<RequestResultBean<List<T>>>()

        requestDelegate?.apply {
            setHeadRequestListener(object : HeadRequestListener<RequestResultBean<List<T>>> {
                override fun onHeadRequestBegin() {
                    Logger.debug(TG, "onHeadRequestBegin1")
                    onShowLoading()
                }

                // The offset is reset first, so a new search or reload starts from the first page
                // and not after the last page loaded by scrolling.
                override fun onDoHeadRequest(): RequestResultBean<List<T>> {
                    Logger.debug(TG, "onDoHeadRequest2")
                    getPageListRequest().let { request ->
                        request.resetOffsetOfPage()
                        return request.request()
                    }
                }

                override fun onHeadRequestResult(result: RequestResultBean<List<T>>): Boolean {
                    return result.isSuccessfull()
                }

                override fun onHeadRequestSuccess(result: RequestResultBean<List<T>>) {
                    Logger.debug(TG, "onHeadRequestSuccess")
                    onShowSearchList(result.data)
                    // Exposure counts as success only if the adapter holds items once
                    // onShowSearchList has run, so an empty result is recorded as failed.
                    tryExposureFMItem(hasItemInRecycleView())
                }

                override fun onHeadRequestFailed(result: RequestResultBean<List<T>>) {
                    Logger.debug(TG, "onHeadRequestFailed")
                    // Shows the reload widget and hides the list, then runs the subclass
                    // onShowReload hook, which is empty by default.
                    onRequestHeadFaild()
                    onShowReload()
                    tryExposureFMItem(false)
                }
            })
            setMoreRequestListener(object : MoreRequestListener<RequestResultBean<List<T>>> {
                override fun onMoreRequestResult(result: RequestResultBean<List<T>>): Boolean {
                    return result.isSuccessfull()
                }

                override fun onDoMoreRequest(): RequestResultBean<List<T>> {
                    return getPageListRequest().requestNextPage()
                }

                // The tail is hidden before the subclass appends the new page.
                override fun onMoreRequestSuccess(result: RequestResultBean<List<T>>) {
                    listTailWidget?.hide()
                    onShowSearchMoreList(result.data)
                }
            })
        }
    }

    /**
     * Exposure is recorded here only when items already exist. trySearch then skips the request if
     * the key is unchanged and the list is filled.
     */
    override fun onShowToUser() {
        if (hasItemInRecycleView()) {
            tryExposureFMItem(true)
        }
        trySearch(getCurrentSearchKey())
    }

    private fun getCurrentSearchKey(): String? {
        return host?.getSearchKey()
    }

    /**
     * recycle must use a LinearLayoutManager. The popup sits 115dp left of the anchor and 30dp up,
     * or 60dp up near the end of the visible list. For example, with the last visible item at 10,
     * pos 8 gives 8+2>=10, so it moves 60dp, while pos 7 gives 9 and keeps 30dp.
     */
    protected fun showFeedBackPopup(anchorView: View, popupWindow: PopupWindow, pos: Int, recycle: RecyclerView?) {
        var yoff = -DensityUtil.dp2px(30f)
        val layoutManger = recycle?.layoutManager as LinearLayoutManager
        if (pos + 2 >= layoutManger.findLastVisibleItemPosition()) {
            yoff = -DensityUtil.dp2px(60f)
        }
        popupWindow.showAsDropDown(anchorView, -DensityUtil.dp2px(115f), yoff)
    }

    private fun trySearch(searchKey: String?) {
        if (TextUtils.isEmpty(searchKey)) {
            Logger.warn(TG, "trySearch")
            return
        }

        // Example: submitting "a" again while items are listed returns early. If the list has no
        // items or no adapter, the head request is sent again. A different key is stored and put
        // into the request parameters first.
        if (currentSearchKey.equals(searchKey)) {
            val count = recyclerView?.adapter?.itemCount
            if (count != null && count > 0) {
                return
            }
        } else {
            currentSearchKey = searchKey
            getPageListRequest().putJsonParam("key", searchKey!!)
        }

        requestDelegate?.tryHeadRequest()
    }

    fun onSearchBoxSubmit(mSearchKey: String?) {
        trySearch(mSearchKey)
    }

    /**
     * Guards against more requests once the last page has been reached.
     */
    private fun loadMore() {
        if (getPageListRequest().hasMorePage()) {
            requestDelegate?.tryMoreRequest()
        }
    }

    /**
     * Records a listen event tagged with the given name and the current key. Nothing is recorded
     * when the host gives no key.
     */
    fun pvClickItem(tagerName: String) {
        val searchKey = getCurrentSearchKey()
        if (searchKey == null) {
            MyAssert.fail()
            return
        }
        val map = HashMap<String, String>()
        map.put("type", tagerName)
        map.put("keyword", searchKey)

        UsageRecorder.recordEvent("/APP/SEARCH_RESULT_STATIONS_LISTEN", map)
    }

    fun tryExposureFMItem(isSuccess: Boolean) {
        // Nothing is recorded while the fragment is not shown. The type comes from the subclass.
        if (!isShowedToUser()) {
            Logger.debug(TG, "explosureFMItem is not showed")
            return
        }

        Logger.info(TG, "explosureFMItem ${getExposureType()}")
        val searchKey = getCurrentSearchKey()
        if (searchKey == null) {
            MyAssert.fail()
            return
        }
        val map = HashMap<String, String>()
        map.put("type", getExposureType())
        map.put("keyword", searchKey)
        if (isSuccess) {
            map.put("result", "success")
        } else {
            map.put("result", "failed")
        }
        UsageRecorder.recordEvent("/APP/SEARCH_RESULT_SHOW", map)
    }

    abstract fun getPageListRequest(): BasePageListRequest<T>

    abstract fun getLayoutId(): Int

    abstract fun getExposureType(): String

    @CallSuper
    protected open fun initData(inflater: LayoutInflater) {

    }

    /**
     * INVISIBLE hides the list but keeps its layout space. The tail is hidden too, so no stale
     * loading or end text stays visible.
     */
    @CallSuper
    protected open fun onShowLoading() {
        reloadWidget?.showLoading()
        emptyWidget?.let { it.hide() }
        recyclerView?.visibility = View.INVISIBLE
        listTailWidget?.hide()
    }

    /**
     * Empty hook that runs after a failed head request.
     */
    protected open fun onShowReload() {}

    @CallSuper
    protected open fun onRequestHeadFaild() {
        reloadWidget?.showReload()
        emptyWidget?.let { it.hide() }
        recyclerView?.visibility = View.INVISIBLE
    }

    /**
     * The base class only switches visibility. Subclasses override this to fill the adapter. Empty
     * data shows the empty widget instead of the list.
     */
    @CallSuper
    protected open fun onShowSearchList(data: List<T>) {
        reloadWidget?.hide()
        if (data.isEmpty()) {
            recyclerView?.visibility = View.INVISIBLE
            emptyWidget?.let { it.show(this) }
        } else {
            recyclerView?.visibility = View.VISIBLE
            emptyWidget?.let { it.hide() }
        }
    }

    /**
     * False when the view is gone, no adapter is set, or it has no items.
     */
    protected fun hasItemInRecycleView(): Boolean = recyclerView?.adapter?.itemCount?.let { it > 0 } ?: false

    /**
     * Called with each successful next page after the tail is hidden.
     */
    abstract fun onShowSearchMoreList(data: List<T>)

    companion object {
        const val TG = "vz-BaseSearchResultFragment"
    }
}
