/*
 * Drives a search screen in which the SearchView's focus switches between a history list (while
 * typing) and a suggestion list (while idle). A submitted query is logged as a usage event, added
 * to history and passed to every registered child result fragment. The views and widgets are only
 * created in onLazyInitView, so until then the nullable fields stay null and the safe calls in the
 * focus and search paths do nothing. Children join and leave through the IMainSearch register
 * calls, and the list is emptied when the view is destroyed.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.fm.adapter.SearchHistoryAdapter
import com.fm.util.adjustViewPadding
import com.fm.util.hideSoftInputFromWindow
import com.fm.widget.SearchHistoryWidget
import com.fm.widget.SearchResultWidget
import com.fm.widget.SearchSuggestWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger

class BottomSearchFg : BaseSupportFragment(), IMainSearch {

    private var searchView: SearchView? = null
    private var searchResultWidget: SearchResultWidget? = null
    private var recommendWidget: SearchSuggestWidget? = null
    private var historyWidget: SearchHistoryWidget? = null
    private var tvFakeHint: TextView? = null
    private var rootView: View? = null
    /**
     * Child result fragments that receive each submitted keyword; as a plain list, registering the
     * same child twice makes it receive every submission twice, and each unregister removes one
     * entry.
     */
    private val registeredChildren = mutableListOf<BaseSearchResultFragment<*>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.rootView = inflater.inflate(R.layout.fg_search, container, false)
        return rootView
    }

    override fun hasBottomTab(): Boolean {
        return true
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        //应该不会为空。。。
        rootView?.let { view ->
            val inflater = LayoutInflater.from(view.context)
            initViews(view, inflater)
        }
    }

    override fun registeredChildFragment(child: BaseSearchResultFragment<*>) {
        registeredChildren.add(child)
    }

    override fun unRegisteredChildFragment(child: BaseSearchResultFragment<*>) {
        registeredChildren.remove(child)
    }

    /**
     * Emptying the children here means a recreated view starts with no receivers until children
     * register again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        registeredChildren.clear()
        searchView = null
        searchResultWidget?.onDestroy()
        recommendWidget?.onDestroy()
        rootView = null
    }

    /**
     * The cancel event is recorded on every back press, whatever the superclass returns.
     */
    override fun onBackPressedSupport(): Boolean {
        val ret = super.onBackPressedSupport()
        UsageRecorder.recordEventSimple("/APP/SEARCH_CANCEL")
        return ret
    }

    private fun initViews(rootView: View, inflater: LayoutInflater) {
        val rvHistory = rootView.findViewById<RecyclerView>(R.id.rv_search_history)
        adjustViewPadding(rvHistory, false)
        val searchViewTemp = rootView.findViewById<SearchView>(R.id.sv_search_box)
        val rvRecommend = rootView.findViewById<RecyclerView>(R.id.rv_suggest)
        val tvCancel = rootView.findViewById<TextView>(R.id.tv_cancel)
        tvFakeHint = rootView.findViewById<TextView>(R.id.tv_fake_hint)
        tvFakeHint?.visibility = View.VISIBLE

        searchView = searchViewTemp

        rvHistory.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Tapping a history entry sets its text and submits it (the second argument is true), so
        // it goes through onQueryTextSubmit below and is recorded, added to history and searched
        // like a typed query.
        historyWidget = SearchHistoryWidget(rvHistory, inflater).apply {
            onItemClickListener = object : SearchHistoryAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, key: String) {
                    searchViewTemp.setQuery(key, true)
                }
            }
        }

        recommendWidget = SearchSuggestWidget(rvRecommend, inflater)

        // The box starts collapsed to its icon with the fake hint visible; it expands only when
        // handleSearchViewFocus(true) runs on focus gain.
        searchViewTemp.setIconifiedByDefault(true)
        searchViewTemp.isIconified = true
        searchViewTemp.requestFocus()

        // Cancel hides the keyboard and then takes the unfocused path, which also hides any
        // results shown.
        tvCancel.setOnClickListener {
            hideSoftInputFromWindow(context, searchViewTemp)
            UsageRecorder.recordEventSimple("/APP/SEARCH_CANCEL")
            handleSearchViewFocus(false)
        }

        searchViewTemp.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                UsageRecorder.recordEventWithValue("/APP/SEARCH_CONFIRM", query)
                historyWidget?.onSearched(query)

                search(query)
                // Returning false leaves SearchView to apply its own submit handling after the
                // search has been dispatched.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        // The cancel button is the inverse of suggestion visibility, e.g. true sets it GONE and
        // false sets it VISIBLE.
        recommendWidget?.searchSuggestVisibleListener = {
            if (it) {
                tvCancel.visibility = View.GONE
            } else {
                tvCancel.visibility = View.VISIBLE
            }
        }

        // Suggestions are shown at start to match the unfocused, collapsed state.
        recommendWidget?.show(this)


        searchViewTemp.setOnQueryTextFocusChangeListener { _, b ->
            handleSearchViewFocus(b)
        }


        val vsResult = rootView.findViewById<ViewStub>(R.id.vs_result)
        //搜索结果展示
        searchResultWidget = SearchResultWidget(vsResult, childFragmentManager)
    }

    /**
     * Results are shown before the keyword is passed on, and only children registered at this
     * moment receive it; research can resend the current text later.
     */
    private fun search(keyword: String) {
        Logger.log(TG, "search $keyword")
        searchResultWidget?.show(this)
        //主fragment 需要处理搜索结果页一些逻辑，所以需要在子fragment 自己处理自己的搜索结果
        registeredChildren.forEach {
            it.onSearchBoxSubmit(keyword)
        }
    }

    /**
     * 处理 搜索页 出现键盘的情况
     */
    private fun handleSearchViewFocus(hasFocus: Boolean) {
        // Gaining focus expands the box, shows history and hides suggestions; losing focus does
        // the reverse, also hides the results and collapses the box to its icon.
        if (hasFocus) {
            tvFakeHint?.visibility = View.GONE
            searchView?.setIconifiedByDefault(false)
            searchView?.isIconified = false
            historyWidget?.show(this)
            recommendWidget?.hide()
        } else {
            searchView?.clearFocus()
            tvFakeHint?.visibility = View.VISIBLE
            historyWidget?.hide()
            recommendWidget?.show(this)
            searchResultWidget?.hide()
            searchView?.setIconifiedByDefault(true)
            searchView?.isIconified = true
        }
    }

    override fun getSearchKey(): String? {
        return searchView?.query.toString()
    }

    /**
     * Resends the current box text to the results and the children without recording a usage event
     * or adding to history.
     */
    override fun research() {
        val pendingText = getSearchKey() ?: return
        search(pendingText)
    }

    companion object {
        const val TG = "BottomSearchFg"
    }
}
