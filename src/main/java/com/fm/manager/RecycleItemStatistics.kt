package com.fm.manager

import android.support.v7.widget.RecyclerView
import com.internet.radio.fm.podcast.R
import com.evrelia.common.utils.Logger

class RecycleItemStatistics<T : RecyclerView.ViewHolder>(private val onExposure: (T) -> Unit) {
    fun onItemVisible(holder: T) {
        if (holder.itemView?.getTag(R.id.HAS_COUNT) == null) {
            holder.itemView?.setTag(R.id.HAS_COUNT, NOT_COUNT)
        }
        holder.itemView?.setTag(R.id.START_SHOW_TIME, System.currentTimeMillis())
        Logger.log(TG, "新增项：${holder.itemView?.getTag(R.id.START_SHOW_TIME)}")
    }

    fun onItemInVisible(holder: T) {
        // Each itemView is reported at most once for the item it shows; nothing here sets HAS_COUNT
        // back to NOT_COUNT, the adapter does when it binds the view to another item.
        if (holder.itemView?.getTag(R.id.HAS_COUNT) != NOT_COUNT) {
            return
        }
        val visibleTime = System.currentTimeMillis() - (holder.itemView?.getTag(R.id.START_SHOW_TIME) as Long)
        Logger.log(TG, "停留屏幕时长：$visibleTime")
        // Only stays longer than 1000 ms count. For example, shown at 5000 and hidden at 6200
        // gives 1200.
        if (visibleTime > 1000) {
            holder.itemView?.setTag(R.id.HAS_COUNT, HAS_COUNT)
            onExposure(holder)
        }
    }

    companion object {
        const val TG = "vz-RecycleItemStatistics"
        const val NOT_COUNT = 0
        const val HAS_COUNT = 1
    }
}
