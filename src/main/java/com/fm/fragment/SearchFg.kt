/*
 * Builds the search screen from a search box, a search-history list and a result area, and sends
 * each submitted query to the child result fragments. A query is submitted either by typing or by
 * tapping a history entry. Each submit records the query in history, shows the result widget and
 * passes the query to every fragment in registeredChildren. Child fragments join and leave that
 * list through the IMainSearch register and unregister callbacks. research reruns whatever text is
 * in the box, and onDestroyView drops all view references.
 */
package com.fm.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fm.adapter.SearchHistoryAdapter
import com.fm.util.AdsHelper
import com.fm.util.adjustViewPadding
import com.fm.util.hideSoftInputFromWindow
import com.fm.widget.SearchHistoryWidget
import com.fm.widget.SearchResultWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger

class SearchFg : BaseSupportFragment(), IMainSearch {
    companion object {
        const val TAG = "SearchFg"
    }

    private var searchView: SearchView? = null
    private var searchResultWidget: SearchResultWidget? = null

    /**
     * Children added after a query was submitted do not receive that query; they only get later
     * submits.
     */
    private val registeredChildren = mutableListOf<BaseSearchResultFragment<*>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fg_search, container, false)
        initViews(view, inflater)
        // The popup shown in onQueryTextSubmit uses the same first argument, 8, without making a
        // new request.
        AdsHelper.instance.checkAndRequestMaterial(8, null)
        return view
    }

    override fun registeredChildFragment(child: BaseSearchResultFragment<*>) {
        registeredChildren.add(child)
    }

    override fun unRegisteredChildFragment(child: BaseSearchResultFragment<*>) {
        registeredChildren.remove(child)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing searchView here makes getSearchKey return null after the view is gone, so
        // research then does nothing.
        registeredChildren.clear()
        searchView = null
        searchResultWidget?.onDestroy()
        searchResultWidget = null
    }

    override fun onBackPressedSupport(): Boolean {
        val result = super.onBackPressedSupport()
        // The back key is recorded as a cancel, but the result from super is kept unchanged.
        UsageRecorder.recordEventSimple("/APP/SEARCH_CANCEL")
        return result
    }

    private fun initViews(view: View, inflater: LayoutInflater) {
        val rvSearchHis = view.findViewById<RecyclerView>(R.id.rv_search_history)
        adjustViewPadding(rvSearchHis)
        val searchView = view.findViewById<SearchView>(R.id.sv_search_box)
        this.searchView = searchView

        rvSearchHis.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val searchHistoryWidget = SearchHistoryWidget(rvSearchHis, inflater)
        searchHistoryWidget.show(this)

        searchHistoryWidget.onItemClickListener = object : SearchHistoryAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, key: String) {

                // Passing true sends a history tap through onQueryTextSubmit, so it is recorded
                // and searched the same way as typed text.
                searchView.setQuery(key, true)
            }
        }
        // These three calls keep the box expanded and focused, so the user can type at once.
        searchView.setIconifiedByDefault(false)
        searchView.isIconified = false
        searchView.requestFocus()
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // The keyboard is hidden before the fragment is popped, while searchView is still
            // attached.
            hideSoftInputFromWindow(context, searchView)
            popToRoot()
            UsageRecorder.recordEventSimple("/APP/SEARCH_CANCEL")
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                AdsHelper.instance.showPopupWithoutRequest(8, null)
                UsageRecorder.recordEventWithValue("/APP/SEARCH_CONFIRM", query)
                searchHistoryWidget.onSearched(query)
                search(query)
                // Returning false leaves the SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Text changes trigger nothing; a search runs only on submit.
                return false
            }

        })

        // This widget is created last, so search's safe call skips show if it runs before
        // initViews finishes.
        searchResultWidget = SearchResultWidget(view.findViewById(R.id.vs_result), childFragmentManager)
    }

    private fun search(query: String) {
        Logger.info(TAG, "search $query")
        searchResultWidget?.show(this)
        this.registeredChildren.forEach {
            it.onSearchBoxSubmit(query)
        }
    }

    override fun getSearchKey(): String? {
        // An empty box gives "" rather than null, so research still runs a search with an empty
        // query.
        return searchView?.query?.toString()
    }

    override fun research() {
        // A rerun skips the history record, the analytics event and the popup; those happen only
        // in onQueryTextSubmit.
        getSearchKey()?.let { search(it) }
    }
}
