/*
 * Fills a RecyclerView with search suggestions made of a recommended-stations section and a
 * podcast-category section. Each section is requested through a RequestLoader that takes a request
 * lambda and a result callback, and the result is handed to SearchSuggestAdapter. Every show()
 * builds a new adapter, wires the genre callbacks to IntentHelper navigation and starts both
 * requests. Results are applied only while the fragment is still added. show() and hide() also
 * report visibility through searchSuggestVisibleListener.
 */
package com.fm.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.daltedex.business.base.BBaseFragment
import com.fm.act.SupportFragmentActivity
import com.fm.adapter.search.SearchSuggestAdapter
import com.fm.bean.CategoryBean
import com.fm.bean.StationBean
import com.fm.fragment.BaseSupportFragment
import com.fm.intent.IntentHelper
import com.fm.net.CategoryRequester
import com.fm.net.RequestResultBean
import com.fm.net.createTop500Requester
import com.fm.config.AppConfig.FeatureFlags
import com.fm.thread.RequestLoader

class SearchSuggestWidget(private val recyclerView: RecyclerView, val inflater: LayoutInflater) :
    FragmentWidget {

    var searchSuggestVisibleListener: ((Boolean) -> Unit)? = null

    /**
     * Assigned only in initWidget. Any use before the first show() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchSuggestAdapter: SearchSuggestAdapter

    /**
     * Runs on every show(), so each showing replaces the adapter and requests both sections again.
     */
    private fun initWidget(fragment: BaseSupportFragment) {
        searchSuggestAdapter = SearchSuggestAdapter()
        searchSuggestAdapter.onGenreMoreClick = { id, title ->
            if (fragment.mainActivity != null && id != null && !TextUtils.isEmpty(title)) {
                IntentHelper.startCategoryPodcastList(
                    (fragment.mainActivity) as SupportFragmentActivity,
                    title,
                    id
                )
            }
        }
        // Ignores the clicked id and title. The feature flag decides whether the categories screen
        // opens at index 0 or the genre screen opens instead.
        searchSuggestAdapter.onGenreItemClick = { _, _ ->
            if (fragment.mainActivity != null) {
                if (FeatureFlags.isCategoryPageEnabled()) {
                    IntentHelper.startCategoriesFg(fragment.mainActivity as SupportFragmentActivity, 0)
                } else {
                    IntentHelper.startGenreFg(fragment.mainActivity as SupportFragmentActivity)
                }
            }
        }
        // Retrying reloads only the category section, not the recommendations.
        searchSuggestAdapter.onGenreReloadWidgetClick = {
            if (fragment.mainActivity != null) {
                loadGenreData(fragment)
            }
        }
        searchSuggestAdapter.initAdapter(inflater, fragment)
        recyclerView.layoutManager = LinearLayoutManager(fragment.context)
        recyclerView.adapter = searchSuggestAdapter
        // Both requests start after the adapter is attached, so their results fill an adapter that
        // is already bound.
        loadRecommendData(fragment)
        loadGenreData(fragment)
    }

    private fun loadRecommendData(fragment: BaseSupportFragment) {
        RequestLoader<RequestResultBean<List<StationBean>>>({ createTop500Requester().request() }) {
            // An empty result leaves the recommend section untouched. The isAdded check stops
            // updates after the fragment has been detached.
            if (it.data.isNotEmpty() && fragment.isAdded) {
                searchSuggestAdapter.initRecommendData(it.data)
            }
        }
    }

    private fun loadGenreData(fragment: BaseSupportFragment) {
        RequestLoader<CategoryBean>({
            CategoryRequester.createPodcastCategory().request()
        }) {
            if (fragment.isAdded) {
                // A null or empty result both send null to initCategoryData, unlike the recommend
                // path, which skips empty data.
                if (it.result != null && it.result.size > 0) {
                    searchSuggestAdapter.initCategoryData(it.result)
                } else {
                    searchSuggestAdapter.initCategoryData(null)
                }
            }
        }
    }

    override fun show(fg: BBaseFragment) {
        recyclerView.visibility = View.VISIBLE
        // The listener hears true before loading starts. hide() reports false before the list is
        // hidden.
        searchSuggestVisibleListener?.invoke(true)
        initWidget(fg as BaseSupportFragment)
    }

    override fun hide() {
        searchSuggestVisibleListener?.invoke(false)
        recyclerView.visibility = View.GONE
    }

    override fun isShow(): Boolean {
        return recyclerView.visibility == View.VISIBLE
    }

    override fun onDestroy() {
        // Only detaches the adapter. Requests that finish later are stopped by their isAdded
        // checks.
        recyclerView.adapter = null
    }
}
