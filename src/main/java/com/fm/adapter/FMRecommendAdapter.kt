/*
 * Builds one RecyclerView list by stacking six child adapters in a fixed order: operate
 * categories, their loading skeleton, music categories, the recommend title, the recommend loading
 * or reload view, and the recommended stations. A global position is turned into a child's local
 * position by subtracting each earlier child's itemCount in turn. The view type decides which
 * child creates a holder, and isMyViewHolder decides which child binds it. initAdapter must run
 * before any other method because every child is lateinit. The data setters replace one child's
 * data, switch the loading and title children on or off, then refresh the whole list, while
 * notifyStationItem refreshes a single station row with a payload.
 */
package com.fm.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.daltedex.business.base.BBaseFragment
import com.fm.adapter.station.BaseStationsAdapter.BaseHolder
import com.fm.adapter.station.RecommendStationAdapter
import com.fm.bean.OperateCategoryBean
import com.fm.bean.StationBean
import com.fm.bean.TopicsBean
import com.fm.db.entity.BaseStation
import com.fm.manager.CategoryBuilder
import com.fm.util.MyAssert
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.Logger

/**
 * 为虽然Adapter不大，但是更新逻辑局部性很强: 各个item分别由不同Adapter维护内部逻辑
 */
class FMRecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TG = "vz-FMRecommendAdapter"

        /**
         * 音乐专辑分类的deeplink
         */
        const val DEEPLINK_MUSIC = 93

        /**
         * notifyStationItem passes these strings as the payload of notifyItemChanged, so the bind
         * reaches the child through the payload overload of onBindViewHolder.
         */
        const val PAYLOAD_TYPE_SHOW_ANIM = "showAnim"
        const val PAYLOAD_TYPE_NO_SHOW_ANIM = "noShowAnim"
        /**
         * onCreateViewHolder sends this view type to operateCategoryAdapter.
         */
        private const val TYPE_OPERATE_CATEGORY = 4
    }

    private lateinit var recommendStationAdapter: RecommendStationAdapter
    private lateinit var musicCategoryAdapter: CategoryAdapter
    private lateinit var operateCategoryAdapter: OperateCategoryAdapter
    private lateinit var titleListChildAdapter: ListTitleChildAdapter
    private lateinit var loadingOperateListChildAdapter: ListLoadingAdapter // operate Loading动画
    private lateinit var recommendLoadingAdapter: RecommendLoadingAdapter

    /**
     * This order is the on-screen order, and getItemViewType, onBindViewHolder and
     * notifyStationItem all compute offsets from it.
     */
    private lateinit var childAdapters: List<IRecommendRecycleChildAdapter>


    fun initAdapter(inflater: LayoutInflater, fragment: BBaseFragment) {
        recommendStationAdapter = RecommendStationAdapter(inflater, fragment, R.layout.item_recommended_home)
        operateCategoryAdapter = OperateCategoryAdapter(fragment)
        // These ten backgrounds go to the builder along with the two float values.
        val bgResList = listOf(R.drawable.bg_music_category_1, R.drawable.bg_music_category_4, R.drawable.bg_music_category_2,
                R.drawable.bg_music_category_5, R.drawable.bg_music_category_3, R.drawable.bg_music_category_6,
                R.drawable.bg_music_category_4, R.drawable.bg_music_category_1, R.drawable.bg_music_category_5,
                R.drawable.bg_music_category_2)
        musicCategoryAdapter = CategoryBuilder(fragment)
                .setFatherLayout(R.string.music)
                .setItemLayout(R.layout.item_music_category, bgResList, 12f, 10f)
                .setTopicsId(DEEPLINK_MUSIC)
                .setPathForRecord("/APP/HOME/MUSIC_CATEGORY_SHOW")
                .build()
        titleListChildAdapter = ListTitleChildAdapter(R.string.recommend)
        loadingOperateListChildAdapter = ListLoadingAdapter(fragment)

        recommendLoadingAdapter = RecommendLoadingAdapter(fragment)

        // Reordering these adds changes the order of the sections on screen, and every offset the
        // other methods compute follows the new order.
        val children = ArrayList<IRecommendRecycleChildAdapter>()
        children.add(operateCategoryAdapter)
        children.add(loadingOperateListChildAdapter)
        children.add(musicCategoryAdapter)
        children.add(titleListChildAdapter)
        children.add(recommendLoadingAdapter)
        children.add(recommendStationAdapter)
        childAdapters = children

        // At the start, the operate skeleton and the title are shown, and the recommend loading
        // view shows only if the station adapter starts with zero items.
        checkOperateLoadingToShow(true)
        checkTitleToShow(true)
        checkRecommendLoadingToShow()
    }

    private fun checkTitleToShow(show: Boolean) {
        titleListChildAdapter.show(show)
    }

    /** operate分类是否显示loading */
    private fun checkOperateLoadingToShow(show: Boolean) {
        loadingOperateListChildAdapter.show(show)
    }

    private fun checkRecommendLoadingToShow() {
        // The loading view is shown exactly when the station child has no items, so it and the
        // station rows never appear together.
        val show = recommendStationAdapter.itemCount == 0
        recommendLoadingAdapter.show(show)
    }

    fun setRecommendData(data: List<StationBean>?) {
        recommendStationAdapter.setList(data)
        // A null list means loading failed, so the reload state is set before visibility is
        // checked, while an empty list only leaves the plain loading view showing.
        if (data == null) { // 数据为null时显示reload
            recommendLoadingAdapter.showReload()
        }
        checkRecommendLoadingToShow()
        // A full refresh is used because child item counts, and so every later position, may have
        // changed.
        notifyDataSetChanged()
    }

    fun setOperateCategoryData(data: List<OperateCategoryBean.OperateBean>?) {
        operateCategoryAdapter.items = data
        // The skeleton is hidden as soon as any result arrives, including a null or empty list.
        checkOperateLoadingToShow(false)
        notifyDataSetChanged()
    }

    fun setMusicCategoryData(data: List<TopicsBean.ResultBean.TopCategoriesBean>?) {
        // Null is replaced with an empty list here, whereas clearData passes null to the same
        // setter.
        musicCategoryAdapter.setData(data ?: ArrayList())
        notifyDataSetChanged()
    }

    fun clearData() {
        // Clearing hides the title and the operate skeleton, and because the station list is now
        // null, checkRecommendLoadingToShow decides whether the recommend loading view shows.
        recommendStationAdapter.setList(null)
        musicCategoryAdapter.setData(null)
        operateCategoryAdapter.items = null
        checkTitleToShow(false)
        checkOperateLoadingToShow(false)
        checkRecommendLoadingToShow()
        notifyDataSetChanged()
    }

    /**
     * Releases the station and loading children and hides the skeleton, but does not notify the
     * RecyclerView.
     */
    fun destory() {
        recommendStationAdapter.destroy()
        recommendLoadingAdapter.destroy()
        loadingOperateListChildAdapter.show(false)
    }

    fun showPlayingStation(station: BaseStation?, ifshow: Boolean) {
        recommendStationAdapter.showPlayingStation(station, ifshow)
        // Refreshes the whole list, while notifyStationItem refreshes only the matching row.
        notifyDataSetChanged()
    }

    fun getRecommendStationAdapter() = recommendStationAdapter

    fun getOperateCategoryAdapter(): OperateCategoryAdapter = operateCategoryAdapter

    fun getMusicCategoryAdapter(): CategoryAdapter = musicCategoryAdapter

    fun getRecommendLoadingAdapter(): RecommendLoadingAdapter = recommendLoadingAdapter

    /**
     * Each child is asked with the position relative to its own start, and the first positive type
     * wins. For example, with child counts 1, 0, 1, 1, position 2 goes to operate as 2, then to
     * the skeleton as 1, then to music as 1, then to the title as 0, whose type is returned,
     * provided each child reports a positive type only inside its own range.
     */
    override fun getItemViewType(position: Int): Int {
        Logger.log(TG, "getItemViewType0 $position")
        var innerPositionTemp = position
        val size = childAdapters.size
        for (i in 0 until size) {
            val child = childAdapters[i]
            val childType = child.getMyType(innerPositionTemp)
            if (childType > 0) {
                Logger.log(TG, "------ getItemViewType1 $position:  $innerPositionTemp, $childType ${child.javaClass.simpleName} ------ ")
                return childType
            }
            innerPositionTemp -= child.itemCount
            Logger.log(TG, "getItemViewType2  $position : $innerPositionTemp")
        }
        // Reached only when no child claims the position. The leftover position then lies past all
        // children and is handed to the station adapter.
        MyAssert.fail("getItemViewType3 $innerPositionTemp, $position")
        return recommendStationAdapter.getItemViewType(innerPositionTemp)
    }

    /**
     * Any view type not matched below falls to the station adapter, so its own row types need no
     * branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == CategoryAdapter.TYPE_CATEGORY) { // 分类
            holder = musicCategoryAdapter.onCreateViewHolder(parent, viewType)
        } else if (viewType == TYPE_OPERATE_CATEGORY) { // operate运营
            holder = operateCategoryAdapter.onCreateViewHolder(parent, viewType)
        } else if (viewType == ListTitleChildAdapter.TYPE_TITLE) { // 推荐列表的title
            holder = titleListChildAdapter.onCreateViewHolder(parent, viewType)
        } else if (viewType == ListLoadingAdapter.TYPE_LISTLOADING) { // 动画的骨架屏
            holder = loadingOperateListChildAdapter.onCreateViewHolder(parent, viewType)
        } else if (viewType == RecommendLoadingAdapter.TYPE_RECOMMEND_LOADING) {
            holder = recommendLoadingAdapter.onCreateViewHolder(parent, viewType)
        } else {
            holder = recommendStationAdapter.onCreateViewHolder(parent, viewType)
        }
        return holder
    }

    /**
     * The owner is found by holder, not by position. posTemp drops by the counts of the children
     * before the owner, so the owner gets its local position. An empty payload list means a full
     * bind, otherwise a partial bind with payloads such as the animation strings.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        var posTemp = position
        val size = childAdapters.size
        for (i in 0 until size) {
            val child = childAdapters[i]
            if (child.isMyViewHolder(holder)) {
                if (payloads.isNullOrEmpty()) {
                    (child as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, posTemp)
                } else {
                    (child as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, posTemp, payloads)
                }
                return
            }
            posTemp -= child.itemCount
        }
    }

    /**
     * Left empty because the payload overload above is overridden and handles all binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { }

    /**
     * The total is the sum of the children's counts, so a child that reports zero takes no rows.
     */
    override fun getItemCount(): Int {
        var count = 0
        for (item in childAdapters) {
            count += item.itemCount
        }
        return count
    }

    /**
     * Only station holders take part in attach and detach, and the cast to BaseHolder relies on
     * isMyViewHolder being true.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (recommendStationAdapter.isMyViewHolder(holder)) {
            recommendStationAdapter.onViewAttachedToWindow(holder as BaseHolder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (recommendStationAdapter.isMyViewHolder(holder)) {
            recommendStationAdapter.onViewDetachedFromWindow(holder as BaseHolder)
        }
    }

    /**
     * 当播放的Stat变化时，有些界面只需要更新此Item项，无需全量更新
     */
    fun notifyStationItem(eId: Long, animation: Boolean) {
        // recommendItemPos walks every local row of the station adapter, while inAdapterPos counts
        // only TYPE_STATION rows, so it indexes the station list. For example, local types [other,
        // station, station] with a match at list[1] give recommendItemPos 2 and inAdapterPos 1.
        // The global position is the sum of the counts of the children before the station adapter,
        // plus 2. The loop stops at the first match.
        val payload = if (animation) PAYLOAD_TYPE_SHOW_ANIM else PAYLOAD_TYPE_NO_SHOW_ANIM
        // 推荐
        run {
            var recommendItemPos = 0
            var inAdapterPos = 0
            val itemCount = recommendStationAdapter.itemCount
            while (recommendItemPos < itemCount) {
                val itemViewType = recommendStationAdapter.getItemViewType(recommendItemPos)
                if (itemViewType == RecommendStationAdapter.TYPE_STATION) {
                    val station = recommendStationAdapter.list?.get(inAdapterPos)
                    if (station != null && eId == station.eId) {
                        val adapterIndex = findAdapter(recommendStationAdapter)
                        if (adapterIndex != -1) {
                            var adapterPos = 0
                            for (i in 0 until adapterIndex) {
                                adapterPos += childAdapters[i].itemCount
                            }
                            notifyItemChanged(adapterPos + recommendItemPos, payload)
                            break
                        }
                    }
                    inAdapterPos++
                }
                recommendItemPos++
            }
        }
    }

    /**
     * Linear search comparing with ==, returning the first matching index, or -1 if the adapter is
     * not a child. With -1, notifyStationItem sends no notification and keeps scanning.
     */
    fun findAdapter(adapter: IRecommendRecycleChildAdapter): Int {
        val size = childAdapters.size
        var adapterPos = -1
        for (i in 0 until size) {
            val child = childAdapters[i]
            if (child == adapter) {
                adapterPos = i
                break
            }
        }
        return adapterPos
    }
}
