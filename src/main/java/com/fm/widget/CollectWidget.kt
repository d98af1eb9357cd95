/*
 * Shows a collected or uncollected icon on an ImageView and adds or removes the station's saved
 * entry when tapped. collectedStatus sets the icon and picks which ObjectBoxManager call a tap
 * makes. A tap never changes that flag itself, so callers must update it through setCollectStatus,
 * for example from onClick. Taps are ignored while the animation runs.
 */
package com.fm.widget

import android.content.Context
import android.widget.ImageView
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.BaseStation
import com.fm.manager.FMAnimateManager
import com.internet.radio.fm.podcast.R

/**
 * 收藏控件
 */
class CollectWidget(val iv: ImageView, private var collectedStatus: Boolean, var UncollectedImg: Int = R.mipmap.ic_uncollected) {
    //动画
    private var fmAnimateManager = FMAnimateManager()

    init {
        iv.setImageResource(if (collectedStatus) R.mipmap.ic_collected else UncollectedImg)
    }

    val animateManager: FMAnimateManager
        get() = fmAnimateManager

    fun destroyAnimate() {
        fmAnimateManager.destroy()
    }

    /**
     * 增加点击事件
     *
     * stationBean 为null时，是无效点击
     */
    fun setOnClickListener(
        stationBean: BaseStation?,
        context: Context,
        inWhere: String = "",
        onClick: (isCollect: Boolean, canShowShortcut: Boolean) -> Unit
    ) {
        // With a null station no listener is attached, so any earlier listener stays in place.
        if (stationBean == null) {
            return
        }

        iv.setOnClickListener {
            if (!fmAnimateManager.isAnimating()) {
                // onClick gets the intended new state, the inverse of collectedStatus, before the
                // database call; canShowShortcut is always false here.
                onClick(!collectedStatus, false)

                // Uses the status from before the tap: an uncollected station is collected, and a
                // collected one is removed by eId.
                if (!collectedStatus) {
                    ObjectBoxManager.collectStation(stationBean, inWhere, context)
                } else {
                    ObjectBoxManager.removeCollectStation(stationBean.eId, inWhere)
                }
            }
        }
    }

    /**
     * 设置收藏状态
     */
    fun setCollectStatus(isCollected: Boolean) {
        // This is the flag the next tap reads to choose between collect and remove.
        collectedStatus = isCollected
        iv.setImageResource(if (isCollected) R.mipmap.ic_collected else UncollectedImg)
    }

    /**
     * 开启收藏动画
     */
    fun playCollectAnimation(finishRunnable: Runnable) {
        fmAnimateManager.startCollectAnimation(iv, finishRunnable)
    }
}
