/*
 * A one-row section adapter for a composite feed: the row holds a title, a "more" link, a retry
 * widget and a nested grid. setData(null) gives zero rows, an empty list gives one row showing the
 * retry widget, and a non-empty list fills a two-column grid built by WaveCategoryHV. The setters
 * supply the title, cell layout, backgrounds, offsets and text size read while cells are created,
 * bound or laid out, and the click callbacks pass taps to the owner. When the grid is detached,
 * the names of the shown categories are recorded under itemShowPath.
 */
package com.fm.adapter

import android.graphics.Rect
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.daltedex.business.base.BBaseFragment
import com.fm.bean.TopicsBean.ResultBean.TopCategoriesBean
import com.fm.util.DensityUtil
import com.fm.view.TracerRecyclerView
import com.fm.widget.ReloadWidget
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder

/**
 * One section of a feed: a title with "more", then a grid of categories. An empty list shows the
 * retry row; a null list hides the section.
 */
class CategoryAdapter(private val fragment: BBaseFragment) :
    RecyclerView.Adapter<CategoryAdapter.CategoryHV>(), IRecommendRecycleChildAdapter {

    companion object {
        /**
         * The view type this child reports to the parent feed through getMyType.
         */
        const val TYPE_CATEGORY = 3
        /**
         * The grid's column count; the decoration also uses it to find cells outside the first
         * column.
         */
        private const val SPAN = 2
    }

    /**
     * A string resource for the title; 0 leaves the layout's own title text unchanged.
     */
    @StringRes private var fatherLayout = 0
    private var topicsId: Int? = null
    @LayoutRes private var itemLayout = R.layout.item_music_category
    private var bgRes: List<Int> = emptyList()
    private var betweenOffset = 10f
    private var upOffset = 10f
    /**
     * The event name for shown categories; an empty string turns this recording off.
     */
    private var itemShowPath = ""
    private var useCategoryViewType = false
    private var categoryNameTextSize = 18f
    private var data: List<TopCategoriesBean>? = null

    var onGenreItemClick: ((category: TopCategoriesBean?, pos: Int) -> Unit)? = null
    var onGenreMoreClick: ((id: Int?, title: String) -> Unit)? = null
    var onGenreReloadWidgetClick: (() -> Unit)? = null

    fun setFatherLayout(@StringRes title: Int) {
        fatherLayout = title
    }

    fun setTopicsId(id: Int?) {
        topicsId = id
    }

    fun setItemLayout(@LayoutRes layout: Int, background: List<Int>, bOffset: Float, uOffset: Float) {
        itemLayout = layout
        bgRes = background
        betweenOffset = bOffset
        upOffset = uOffset
    }

    fun setItemShowPath(path: String) {
        itemShowPath = path
    }

    /** The section answers its view type at any position (a parent that asks by its own index). */
    fun setUseCategoryViewType(use: Boolean) {
        useCategoryViewType = use
    }

    fun setCategoryNameTextSize(size: Float) {
        categoryNameTextSize = size
    }

    fun setData(list: List<TopCategoriesBean>?) {
        data = list
        notifyDataSetChanged()
    }

    /**
     * The whole section is one row, or no row while data is null.
     */
    override fun getItemCount(): Int = if (data == null) 0 else 1

    /**
     * With useCategoryViewType set, every position answers TYPE_CATEGORY. Otherwise only position
     * 0 does, and only while data is set; every other position gets -1.
     */
    override fun getMyType(position: Int): Int =
        if (useCategoryViewType || position in 0 until itemCount) TYPE_CATEGORY else -1

    override fun isMyViewHolder(holder: RecyclerView.ViewHolder): Boolean = holder is CategoryHV

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHV =
        CategoryHV(LayoutInflater.from(parent.context).inflate(R.layout.item_category_section, parent, false))

    override fun onBindViewHolder(holder: CategoryHV, position: Int) {
        // The empty-list fallback shows the retry row if data is null at bind time.
        holder.bind(data ?: emptyList())
    }

    inner class CategoryHV(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_name)
        private val rvCategory: TracerRecyclerView = itemView.findViewById(R.id.rv_category)
        private val reloadWidget = ReloadWidget(fragment, itemView.findViewById(R.id.root_reload))

        init {
            itemView.findViewById<View>(R.id.tv_more).setOnClickListener {
                // The "more" link passes topicsId and the title currently shown.
                onGenreMoreClick?.invoke(topicsId, tvTitle.text.toString())
            }
            reloadWidget.setOnReloadListener { onGenreReloadWidgetClick?.invoke() }
            // The layout manager and decoration are set once per holder, so rebinding doesn't
            // stack decorations.
            rvCategory.layoutManager = GridLayoutManager(itemView.context, SPAN)
            rvCategory.isNestedScrollingEnabled = false
            rvCategory.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val pos = parent.getChildLayoutPosition(view)
                    // A view with no layout position (NO_POSITION, -1) gets no offsets.
                    if (pos < 0) return
                    outRect.top = DensityUtil.dp2px(upOffset)
                    // Every cell gets upOffset dp on top, and only cells outside the first column
                    // get betweenOffset dp on the left: with SPAN 2, position 3 gets it and
                    // position 2 does not.
                    if (pos % SPAN != 0) outRect.left = DensityUtil.dp2px(betweenOffset)
                }
            })
        }

        fun bind(list: List<TopCategoriesBean>) {
            if (fatherLayout != 0) tvTitle.setText(fatherLayout)
            if (list.isEmpty()) {
                reloadWidget.showReload()
                rvCategory.visibility = View.GONE
                return
            }
            reloadWidget.hide()
            rvCategory.visibility = View.VISIBLE
            // Each bind makes a new grid adapter, which replaces the grid's items with this list.
            val wave = WaveCategoryHV(list)
            rvCategory.adapter = wave
            rvCategory.setTracerListener(object : TracerRecyclerView.OnTracerListener {
                override fun onFirstVisibleChanged(firstPos: Int) {}

                override fun onLastVisibleChanged(lastPos: Int) {}

                // Records each category that was on screen, once the section leaves the screen
                override fun onDetached(count: Int) {
                    if (itemShowPath.isEmpty()) return
                    // The tracer's count is capped at the list size, so the loop never indexes
                    // past the grid's items: with a count of 5 and 3 categories, three names are
                    // recorded.
                    for (i in 0 until minOf(count, wave.categoryItemList.size)) {
                        UsageRecorder.recordEventWithValue(itemShowPath, wave.categoryItemList[i].category_name)
                    }
                }
            })
        }
    }

    /** The grid of one section's categories. */
    inner class WaveCategoryHV(val categoryItemList: List<TopCategoriesBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = categoryItemList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // itemLayout and categoryNameTextSize are read only when a cell is created, so later
            // changes reach only new cells.
            val item = LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
            item.findViewById<TextView>(R.id.tv_category_name)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, categoryNameTextSize)
            return object : RecyclerView.ViewHolder(item) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bean = categoryItemList[position]
            // Backgrounds cycle by position: with three resources, position 4 takes bgRes[1].
            if (bgRes.isNotEmpty()) holder.itemView.setBackgroundResource(bgRes[position % bgRes.size])
            holder.itemView.findViewById<TextView>(R.id.tv_category_name)?.text = bean.category_name
            // onGenreItemClick is read at tap time, so a listener set later still applies;
            // position is the one the cell was bound at.
            holder.itemView.setOnClickListener { onGenreItemClick?.invoke(bean, position) }
        }
    }
}
