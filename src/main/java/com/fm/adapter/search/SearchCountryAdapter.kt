/*
 * Supplies one clickable row, titled with the search_by_country string, to a composite
 * recommendation list. getMyType and isMyViewHolder let the parent list route types and holders
 * here. A click opens either the categories screen or the address picker, depending on a feature
 * flag. A usage event is recorded only on the address-picker path.
 */
package com.fm.adapter.search

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fm.config.AppConfig
import com.fm.act.SupportFragmentActivity
import com.fm.adapter.IRecommendRecycleChildAdapter
import com.fm.fragment.BaseSupportFragment
import com.fm.intent.IntentHelper
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder

class SearchCountryAdapter(val inflater: LayoutInflater, val fg: BaseSupportFragment)
: BaseSearchCategoryAdapter<SearchCountryAdapter.SearchCountryVH>(), IRecommendRecycleChildAdapter {

    override fun getTitle(): String {
        return inflater.context.getString(R.string.search_by_country)
    }

    override fun onBindViewHolder(holder: SearchCountryVH, position: Int) {
        holder?.bind()
    }

    /**
     * Lets a parent adapter create this holder; it delegates to onCreateViewHolder.
     */
    fun createCountryViewHolder(parent: ViewGroup, viewType: Int): SearchCountryVH = onCreateViewHolder(parent, viewType)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchCountryVH {
        val view: View = inflater.inflate(R.layout.item_search_more, parent, false)
        return SearchCountryVH(view)
    }

    override fun isMyViewHolder(holder: RecyclerView.ViewHolder): Boolean {
        return holder is SearchCountryVH
    }

    /**
     * Position is ignored since getItemCount is always 1.
     */
    override fun getMyType(position: Int): Int {
        return SEARCH_BY_COUNTRY
    }

    override fun getItemCount(): Int {
        return 1
    }


    inner class SearchCountryVH(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val tvTitle = rootView.findViewById<TextView>(R.id.tv_name)

        /**
         * Sets the click listener on each bind, replacing any earlier one on a recycled view.
         */
        fun bind() {
            tvTitle.text = this@SearchCountryAdapter.getTitle()

            rootView.setOnClickListener {
                onMoreClick()
            }
        }
    }


    private fun onMoreClick() {
        if (AppConfig.FeatureFlags.isCategoryPageEnabled()) {
            // Both branches cast fg.mainActivity and throw unless it is a SupportFragmentActivity.
            val activity = fg.mainActivity as SupportFragmentActivity
            IntentHelper.startCategoriesFg(activity, 1)
        } else {
            IntentHelper.startAddressPickFg(fg.mainActivity as SupportFragmentActivity, null)

            UsageRecorder.recordEventWithValue(
                    "/APP/HOME_COUNTRY", "search"
            )
        }
    }
}
