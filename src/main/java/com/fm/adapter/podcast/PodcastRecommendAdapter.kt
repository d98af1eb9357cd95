/*
 * Merges three child adapters into one RecyclerView list: a category block first, then a title
 * row, then the recommended podcast rows. Each position lookup subtracts the item counts of the
 * earlier sections, so each child sees its own local index. The three children are lateinit, so
 * initAdapter must run before data is set or the list is laid out. Each data setter updates one
 * child and then refreshes the whole list.
 */
package com.fm.adapter.podcast

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.fm.adapter.CategoryAdapter
import com.fm.adapter.ListTitleChildAdapter
import com.fm.bean.TopicsBean
import com.fm.bean.podcast.PodcastBean
import com.fm.bean.podcast.PodcastSource
import com.fm.fragment.BaseSupportPageFragment
import com.fm.manager.CategoryBuilder
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import com.evrelia.common.utils.Logger
import java.util.ArrayList
import java.util.HashMap

class PodcastRecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TG = "xx-PodcastRecommendAdapter"
    }

    /**
     * These stay unset until initAdapter runs; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var normalPodcastAdapter: NormalPodcastAdapter
    private lateinit var podcastCategoryAdapter: CategoryAdapter
    private lateinit var titleListChildAdapter: ListTitleChildAdapter

    fun initAdapter(fragment: BaseSupportPageFragment) {
        // The callback records a channel-show event tagged TOP_CHANNEL. A null podcastBean gives
        // the ID "null", because Kotlin's toString on a nullable value returns that text.
        normalPodcastAdapter = NormalPodcastAdapter(fragment) {
            val value = HashMap<String, String>()
            value["SOURCE"] = PodcastSource.TOP_CHANNEL.name
            value["ID"] = it.podcastBean?.podcast_id.toString()
            UsageRecorder.recordEvent("/APP/PODCAST/CHANNEL_SHOW", value)
        }

        // There are sixteen cover resources: the six category backgrounds in order, twice, then
        // the first four again. They are handed to the builder together with the item layout.
        var mCoverResList = listOf(
            R.mipmap.bg_podcast_category_1,
            R.mipmap.bg_podcast_category_2,
            R.mipmap.bg_podcast_category_3,
            R.mipmap.bg_podcast_category_4,
            R.mipmap.bg_podcast_category_5,
            R.mipmap.bg_podcast_category_6,
            R.mipmap.bg_podcast_category_1,
            R.mipmap.bg_podcast_category_2,
            R.mipmap.bg_podcast_category_3,
            R.mipmap.bg_podcast_category_4,
            R.mipmap.bg_podcast_category_5,
            R.mipmap.bg_podcast_category_6,
            R.mipmap.bg_podcast_category_1,
            R.mipmap.bg_podcast_category_2,
            R.mipmap.bg_podcast_category_3,
            R.mipmap.bg_podcast_category_4
        )
        podcastCategoryAdapter = CategoryBuilder(fragment)
            .setFatherLayout(R.string.category)
            .setItemLayout(R.layout.item_podcast_category, mCoverResList, 10f, 8f)
            .setPathForRecord("/APP/PODCAST/CATEGORY_SHOW")
            .build()
        // The title row sits between the category block and the podcast rows. It is shown on init
        // and hidden by clearData.
        titleListChildAdapter = ListTitleChildAdapter(R.string.top_channel)
        checkTitleToShow(true)
    }

    private fun checkTitleToShow(ifshow: Boolean){
        titleListChildAdapter.show(ifshow)
    }

    fun setPodcastRecommendData(data: List<PodcastBean>?) {
        normalPodcastAdapter.setList(data?.toMutableList())
        notifyDataSetChanged()
    }

    fun setPodcastCategoryData(data:List<TopicsBean.ResultBean.TopCategoriesBean>?) {
        // A null list is replaced with an empty one before it reaches the category adapter.
        podcastCategoryAdapter.setData(data?: ArrayList())
        notifyDataSetChanged()
    }

    fun clearData() {
        normalPodcastAdapter.setList(null)
        podcastCategoryAdapter.setData(null)
        // The title is hidden together with the data, so an empty list gets no header.
        checkTitleToShow(false)
        notifyDataSetChanged()
    }


    fun getNormalPodcastAdapter(): NormalPodcastAdapter {
        return normalPodcastAdapter
    }

    fun getPodcastCategoryAdapter(): CategoryAdapter {
        return podcastCategoryAdapter
    }

    /**
     * A child claims a position by returning a type above zero. For example, with two category
     * items and one title item, position 4 fails the category check, becomes 2 for the title and
     * fails again, then becomes 1 for the podcast adapter.
     */
    override fun getItemViewType(i: Int): Int {
        val mViewType: Int = podcastCategoryAdapter.getMyType(i)
        Logger.log(TG, "mViewType：$mViewType")
        if (mViewType > 0) {
            return mViewType
        }
        var position = i - podcastCategoryAdapter.itemCount
        val cViewType: Int = titleListChildAdapter.getMyType(position)
        if (cViewType > 0) {
            return cViewType
        }
        position -= titleListChildAdapter.itemCount
        return normalPodcastAdapter.getItemViewType(position)
    }

    /**
     * Only the two fixed constants are routed to the category and title adapters. Any other type
     * is created by the podcast adapter, so its types must not equal either constant.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (CategoryAdapter.TYPE_CATEGORY == viewType) {
            Logger.log(TG, "onCreateViewHolder：$viewType")
            holder = podcastCategoryAdapter.onCreateViewHolder(parent, viewType)
        } else if (ListTitleChildAdapter.TYPE_TITLE == viewType) {
            holder =
                titleListChildAdapter.onCreateViewHolder(
                    parent,
                    viewType
                )
        } else {
            Logger.log(TG, "onCreateViewHolder：$viewType")
            holder = normalPodcastAdapter.onCreateViewHolder(parent, viewType)
        }
        return holder
    }

    /**
     * The section is chosen with the same offsets as in getItemViewType. Each cast relies on
     * onCreateViewHolder having built the matching holder for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        Logger.log(TG, "onBindViewHolder：" + podcastCategoryAdapter.getMyType(i))
        if (podcastCategoryAdapter.getMyType(i) > 0) {
            podcastCategoryAdapter.onBindViewHolder(holder as CategoryAdapter.CategoryHV, i)
            return
        }
        val position = i - podcastCategoryAdapter.itemCount
        if (titleListChildAdapter.getMyType(position) > 0) {
            titleListChildAdapter.onBindViewHolder(holder as ListTitleChildAdapter.MyHolder, position)
            return
        }
        val  position2 = position - titleListChildAdapter.itemCount
        normalPodcastAdapter.onBindViewHolder(holder as NormalPodcastAdapter.MyHolder, position2)
    }

    override fun getItemCount(): Int {
        Logger.log(
            TG,
            "getItemCount：" + (podcastCategoryAdapter.itemCount + normalPodcastAdapter.itemCount)
        )
        // The total is the sum of all three sections, so it agrees with the offsets used above.
        return podcastCategoryAdapter.itemCount + titleListChildAdapter.itemCount + normalPodcastAdapter.itemCount
    }

    /**
     * Only holders that the podcast adapter recognises are forwarded; category and title holders
     * get the default behaviour.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // 如果是屏幕外即将要被显示的 item
        // 判断这个条目是不是我们指定的条目
        if (normalPodcastAdapter.isMyType(
                holder
            )
        ) {
            normalPodcastAdapter.onViewAttachedToWindow(holder as NormalPodcastAdapter.MyHolder)
        } else {
            super.onViewAttachedToWindow(holder)
        }
    }

    /**
     * This mirrors the attach case, so each podcast holder that received an attach call also
     * receives its detach call.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // 如果是即将移出屏幕的 item
        // 判断这个条目是不是我们指定的条目
        if (normalPodcastAdapter.isMyType(
                holder
            )
        ) {
            normalPodcastAdapter.onViewDetachedFromWindow(holder as NormalPodcastAdapter.MyHolder)
        } else {
            super.onViewDetachedFromWindow(holder)
        }
    }

}
