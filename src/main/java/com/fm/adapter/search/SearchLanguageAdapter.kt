/*
 * Supplies one suggestion row for a parent adapter: it inflates item_search_more, shows getTitle()
 * at a pixel text size given by the caller and opens a page on tap. Which page depends on
 * AppConfig.FeatureFlags.isCategoryPageEnabled(): the categories fragment with tab argument 2, or
 * otherwise the language browser. createLanguageViewHolder and isMyViewHolder let the parent
 * create and recognise this row's holder. getMyType reports a fixed type for that parent.
 */
package com.fm.adapter.search

import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fm.act.SupportFragmentActivity
import com.fm.adapter.IRecommendRecycleChildAdapter
import com.fm.config.AppConfig
import com.fm.fragment.BaseSupportFragment
import com.fm.intent.IntentHelper
import com.internet.radio.fm.podcast.R

/**
 * The one "search by language" row of the suggestions; a tap opens the language browser (or the
 * categories page on its language tab).
 */
class SearchLanguageAdapter(val inflater: LayoutInflater, val fg: BaseSupportFragment, private val textSize: Float)
    : BaseSearchCategoryAdapter<SearchLanguageAdapter.SearchLanguageVH>(), IRecommendRecycleChildAdapter {

    override fun getTitle(): String {
        return inflater.context.getString(R.string.search_by_language)
    }

    /**
     * Public wrapper so the parent adapter can build this holder without calling the framework
     * callback itself.
     */
    fun createLanguageViewHolder(parent: ViewGroup, viewType: Int): SearchLanguageVH = onCreateViewHolder(parent, viewType)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchLanguageVH {
        return SearchLanguageVH(inflater.inflate(R.layout.item_search_more, parent, false))
    }

    override fun onBindViewHolder(holder: SearchLanguageVH, position: Int) {
        holder.bind()
    }

    override fun isMyViewHolder(holder: RecyclerView.ViewHolder): Boolean {
        return holder is SearchLanguageVH
    }

    /**
     * SearchSuggestAdapter gives the language row every type it does not know, so this is not
     * SEARCH_BY_LANGUAGE (3), which the genre section uses there.
     */
    override fun getMyType(position: Int): Int {
        return -1
    }

    /**
     * Always exactly one row, whatever data the parent has.
     */
    override fun getItemCount(): Int {
        return 1
    }

    inner class SearchLanguageVH(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val tvTitle = rootView.findViewById<TextView>(R.id.tv_name)

        fun bind() {
            tvTitle.text = getTitle()
            // COMPLEX_UNIT_PX: textSize is taken as raw pixels, not sp, so the caller must pass an
            // already scaled value.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            rootView.setOnClickListener {
                // The fragment's mainActivity must be a SupportFragmentActivity; the cast throws
                // otherwise.
                val activity = fg.mainActivity as SupportFragmentActivity
                if (AppConfig.FeatureFlags.isCategoryPageEnabled()) {
                    IntentHelper.startCategoriesFg(activity, 2)
                } else {
                    IntentHelper.startLanguageBrowserFragment(activity)
                }
            }
        }
    }
}
