/*
 * Shows a list of operate categories, where each row has a title, a "more" icon and a horizontal
 * nested list of stations fed by an OperateCategoryListAdapter. The outer adapter holds the item
 * list and two optional callbacks. Each row holder passes clicks from its more icon and from its
 * nested list up to those callbacks, adding the row's title and playlist id. Rows also record a
 * show event for each named station when the nested list reports onDetached.
 */
package com.fm.adapter

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.daltedex.business.base.BBaseFragment
import com.fm.bean.OperateCategoryBean
import com.fm.bean.StationBean
import com.fm.util.DensityUtil
import com.fm.view.TracerRecyclerView
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder
import java.util.HashMap

/**
 * getMyType and isMyViewHolder let the recommend container tell which positions and holders belong
 * to this adapter.
 */
class OperateCategoryAdapter(val fg: BBaseFragment) :
    RecyclerView.Adapter<OperateCategoryAdapter.OperateCategoryHV>(),
    IRecommendRecycleChildAdapter {

    companion object {
        const val TG = "xx-OperateCategoryAdapter"
        /**
         * getMyType returns this for every in-range position, since every row uses the same
         * layout.
         */
        private const val TYPE_OPERATE_CATEGORY = 4
    }

    override fun onBindViewHolder(holder: OperateCategoryHV, position: Int) {
        // Called only for positions below getItemCount, which is zero while items is null.
        holder.setData(items!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperateCategoryHV {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_category, parent, false)
        return OperateCategoryHV(item)
    }


    var items: List<OperateCategoryBean.OperateBean>? = null
        set(value) {
            // Lists compare structurally with ==, so assigning an equal list skips the full
            // refresh that notifyDataSetChanged would trigger.
            if (field == value) {
                return
            }
            field = value
            notifyDataSetChanged()
        }

    var onMoreClickListener: ((title: String, playlistId: Int) -> Unit)? = null

    var onOperateCategoryItemClick: ((bean: StationBean, title: String, position: Int) -> Unit)? = null


    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Positions outside 0..itemCount-1 give -1; with 3 items, position 3 gives -1 and position 2
     * gives 4.
     */
    override fun getMyType(position: Int): Int {
        return if (position < 0 || itemCount - 1 < position) {
            -1
        } else {
            TYPE_OPERATE_CATEGORY
        }
    }

    override fun isMyViewHolder(holder: RecyclerView.ViewHolder): Boolean {
        return holder is OperateCategoryHV
    }

    /**
     * Also called from each nested list click, with the title of the row that holds that list.
     */
    fun onItemClick(bean: StationBean, title: String, position: Int) {
        onOperateCategoryItemClick?.invoke(bean, title, position)
    }

    fun onMoreClick(title: String, playlistId: Int) {
        onMoreClickListener?.invoke(title, playlistId)
    }

    inner class OperateCategoryHV(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val categoryName: TextView = itemView.findViewById<TextView>(R.id.tv_name)!!
        private val categoryMore: ImageView = itemView.findViewById<ImageView>(R.id.tv_more)!!
        /**
         * Stays 0 until setData copies bean.playlist_id.
         */
        private var playlistId: Int = 0
        private lateinit var operateBean: OperateCategoryBean.OperateBean
        private val operateStationList = itemView.findViewById<TracerRecyclerView>(R.id.rv_child_topic_home)
        private val operateCategoryListAdapter = OperateCategoryListAdapter()

        init {
            categoryMore.setOnClickListener {
                // Reads the title from the TextView at click time, so it matches the row's current
                // binding.
                onMoreClick("${categoryName.text}", playlistId)
            }

            operateStationList.layoutManager = LinearLayoutManager(itemView.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            operateStationList.adapter = operateCategoryListAdapter
            operateCategoryListAdapter.setOnItemListener { bean, position ->
                onItemClick(bean, operateBean.name, position)
            }

            // The guard keeps this list to a single spacing decoration.
            if (operateStationList.itemDecorationCount < 1) {
                operateStationList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // With 4 radios, position 0 gets 20dp on the left, positions 1 to 3 get
                        // 12dp, and position 3 also gets 20dp on the right. A negative position
                        // gets no offsets.
                        if (parent.getChildLayoutPosition(view) == 0) {
                            outRect.left = DensityUtil.dp2px(20f)
                        } else if (parent.getChildLayoutPosition(view) > 0) {
                            outRect.left = DensityUtil.dp2px(12f)
                        }

                        // Reads operateBean at layout time, so the right edge follows the radios
                        // of the row currently bound.
                        if (parent.getChildLayoutPosition(view) == operateBean.radios.size - 1) {
                            outRect.right = DensityUtil.dp2px(20f)
                        }
                    }
                })
            }

            operateStationList.setTracerListener(object : TracerRecyclerView.OnTracerListener {
                // Records a show event for each named station among the first visibleCount items
                override fun onDetached(visibleCount: Int) {
                    // Indexes always run from 0, whatever the nested list's scroll position.
                    for (i in 0 until visibleCount) {
                        val name = operateBean.radios[i]?.name
                        if (!TextUtils.isEmpty(name)) {
                            val map = HashMap<String, String>()
                            map["Name"] = operateBean.radios[i]?.name!!
                            // Each event carries the station name and the row's current title.
                            map["CHANNEL"] = categoryName.text.toString()
                            UsageRecorder.recordEvent("/APP/HOME/CHANNEL_STATION_SHOW", map)
                        }
                    }
                }

                override fun onFirstVisibleChanged(firstPos: Int) {
                }

                override fun onLastVisibleChanged(lastPos: Int) {
                }

            })
        }

        fun setData(bean: OperateCategoryBean.OperateBean) {
            categoryName.text = bean.name
            // Rebinding replaces the nested list's data, because holders are reused across rows.
            operateCategoryListAdapter.setData(bean.radios)
            playlistId = bean.playlist_id
            // The click listener, item decoration and tracer all read operateBean lazily, so
            // setData must run before any click, layout or tracer callback reaches this holder.
            operateBean = bean
        }
    }
}
