/*
 * Presents four child adapters (recommend, genre, country and language) as one RecyclerView list
 * by laying their rows end to end, in the order of childAdapters. initAdapter must run before any
 * other call, since it sets every lateinit child. getItemViewType and onBindViewHolder both turn a
 * global position into a child-local one by subtracting the item counts of the children ahead of
 * it, while onCreateViewHolder routes purely on the view type.
 */
package com.fm.adapter.search

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.daltedex.business.base.BBaseFragment
import com.fm.adapter.CategoryAdapter
import com.fm.adapter.IRecommendRecycleChildAdapter
import com.fm.bean.StationBean
import com.fm.bean.TopicsBean
import com.fm.fragment.BaseSupportFragment
import com.fm.manager.CategoryBuilder
import com.internet.radio.fm.podcast.R
import java.util.ArrayList

class SearchSuggestAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private lateinit var childAdapters: List<IRecommendRecycleChildAdapter>
    private lateinit var searchRecommendAdapter: SearchRecommendAdapter
    private lateinit var genreAdapter: CategoryAdapter
    private lateinit var countryAdapter: SearchCountryAdapter
    private lateinit var languageAdapter: SearchLanguageAdapter

    var onGenreItemClick:((category: TopicsBean.ResultBean.TopCategoriesBean?,pos:Int)->Unit)?=null
    var onGenreMoreClick:((id: Int?, title: String)->Unit)?=null
    var onGenreReloadWidgetClick:(()->Unit)?=null

    fun initAdapter(inflater:LayoutInflater,fg: BaseSupportFragment){
        // The cast throws a ClassCastException when the fragment is not a BBaseFragment.
        val fragment = fg as BBaseFragment
        searchRecommendAdapter = SearchRecommendAdapter(inflater,fragment)

        // Holds sixteen backgrounds that cycle through the six category images, running 1 to 6, 1
        // to 6, then 1 to 4.
        val backGroundColors= listOf(R.mipmap.bg_podcast_category_1, R.mipmap.bg_podcast_category_2,
                R.mipmap.bg_podcast_category_3,R.mipmap.bg_podcast_category_4, R.mipmap.bg_podcast_category_5,
                R.mipmap.bg_podcast_category_6,R.mipmap.bg_podcast_category_1, R.mipmap.bg_podcast_category_2,
                R.mipmap.bg_podcast_category_3,R.mipmap.bg_podcast_category_4, R.mipmap.bg_podcast_category_5,
                R.mipmap.bg_podcast_category_6,R.mipmap.bg_podcast_category_1, R.mipmap.bg_podcast_category_2,
                R.mipmap.bg_podcast_category_3,R.mipmap.bg_podcast_category_4)
        val builder= CategoryBuilder(fragment)
        genreAdapter=builder.setFatherLayout(R.string.search_by_genre)
                .setItemLayout(R.layout.item_podcast_category,backGroundColors, 10f, 8f)
                .setPathForRecord("/APP/PODCAST/CATEGORY_SHOW").setUseCategoryViewType(true)
                .setCategoryTextSize(15f).build()
        countryAdapter= SearchCountryAdapter(inflater,fg)
        languageAdapter= SearchLanguageAdapter(inflater,fg,30f)

        // This order fixes where each child's rows sit in the combined list and the order in which
        // onBindViewHolder searches for a holder's owner.
        childAdapters=ArrayList<IRecommendRecycleChildAdapter>().apply {
            add(searchRecommendAdapter)
            add(genreAdapter)
            add(countryAdapter)
            add(languageAdapter)
        }

        // The callbacks are copied once, here, so they must be assigned before initAdapter; later
        // assignments on this adapter never reach genreAdapter.
        genreAdapter.onGenreItemClick = onGenreItemClick
        genreAdapter.onGenreMoreClick = onGenreMoreClick
        genreAdapter.onGenreReloadWidgetClick = onGenreReloadWidgetClick
    }

    fun initCategoryData(list:MutableList<TopicsBean.ResultBean.TopCategoriesBean>?){
        genreAdapter.setData(list)
        // Refreshes the whole list because a change in genre rows shifts the positions of the
        // country and language rows that follow.
        notifyDataSetChanged()
    }

    fun initRecommendData(list:List<StationBean>){
        searchRecommendAdapter.setData(list)
        notifyDataSetChanged()
    }

    // View types: 100 recommend, 3 genre, 12 country, anything else language
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder:RecyclerView.ViewHolder
        // Any unmatched type, including the -1 that getItemViewType returns, falls through to the
        // language holder.
        if (viewType == 100){
            holder=searchRecommendAdapter.createRecommendViewHolder(parent,viewType)
        }else if (viewType == CategoryAdapter.TYPE_CATEGORY){
            holder=genreAdapter.onCreateViewHolder(parent,viewType)
        }else if (viewType == BaseSearchCategoryAdapter.SEARCH_BY_COUNTRY){
            holder=countryAdapter.createCountryViewHolder(parent,viewType)
        }else{
            holder=languageAdapter.createLanguageViewHolder(parent,viewType)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // Each child's rows follow those of the children before it.
        var local = position
        for (child in childAdapters) {
            // A non-positive child type becomes -1. With child counts 1, 16 and 5, position 20
            // drops to 19 and then to 3, so the third child supplies the type for its own row 3.
            if (local < child.getItemCount()) return child.getMyType(local).let { if (it<=0) -1 else it }
            local -= child.getItemCount()
        }
        return -1
    }

    override fun getItemCount(): Int {
        // The total is the sum of all children's counts, so an empty child adds no rows.
        var count=0
        childAdapters.forEach {
            count+=it.getItemCount()
        }
        return count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val size=childAdapters.size
        for (i in 0 until size){
            val f=childAdapters[i]
            if (f.isMyViewHolder(holder)){
                (f as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder,position-childAdapters.take(i).sumOf { it.getItemCount() })
                break
            }
        }
    }
}
