/*
 * Shows a slide-up tip panel that offers to add a home-screen shortcut for a radio station.
 * setShortCut makes the panel visible, wires the confirm button and stores the animation manager.
 * Until setShortCut runs, moveUp and moveDown do nothing because that manager is still null.
 * Confirming slides the panel down and loads the station logo as a bitmap. A shortcut keyed by the
 * station's eId is then created from that logo, or from a default icon if the load fails.
 */
package com.fm.widget

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.graphics.drawable.IconCompat
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.daltedex.business.bbase
import com.fm.db.entity.BaseStation
import com.fm.manager.FMAnimateManager
import com.fm.manager.ShortcutJumpManager
import com.fm.manager.ShortcutTipManager
import com.fm.util.ShortcutHelper
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder

class ShortCutWidget constructor(rootView: View) {

    private var fmAnimateManager: FMAnimateManager? = null

    /**
     * The stub is inflated while the widget is being constructed, so the panel exists even before
     * setShortCut is called.
     */
    private val tipsLayout: FrameLayout = rootView.findViewById<ViewStub>(R.id.create_shortcut_item).inflate() as FrameLayout

    private var confirmView: View? = rootView.findViewById(R.id.confirm)

    private val iconSize = 128

    fun setShortCut(station: BaseStation, fmAnimateManager: FMAnimateManager){
        tipsLayout.visibility = View.VISIBLE
        // The visible panel is made clickable, so it takes taps itself instead of letting them
        // reach the views below it.
        tipsLayout.isClickable = true
        // The intent and the station are taken from the call at the moment of the click, so a
        // later setShortCut replaces the target station.
        confirmView?.setOnClickListener {
            moveDown()
            UsageRecorder.recordEventSimple("/APP/SHORTCUT_CLICK")
            formShortCut(station)
        }
        setFMAnimateManager(fmAnimateManager)
    }

    private fun setFMAnimateManager(fmAnimateManager: FMAnimateManager){
        this.fmAnimateManager = fmAnimateManager
    }

    fun moveUp() {
        fmAnimateManager?.moveUp(tipsLayout)
        UsageRecorder.recordEventSimple("/APP/SHORTCUT_SHOW")
    }

    fun moveDown(){
        fmAnimateManager?.moveDown(tipsLayout)
    }

    private fun formShortCut(station: BaseStation) {
        val intent = ShortcutJumpManager.createJumpIntent(bbase.app(), station)
        // Glide is asked to decode the logo at iconSize by iconSize, which is 128 by 128 pixels.
        Glide.with(bbase.app()).load(station.urlLogo).asBitmap().into(object : SimpleTarget<Bitmap>(iconSize, iconSize) {
            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                val icon = IconCompat.createWithBitmap(resource)
                // The tip flag is set on success and on failure alike, so both outcomes mark the
                // tip as shown for this station.
                ShortcutTipManager.setHasShowTipFlag(station.eId.toString())
                ShortcutHelper.createShortcut(bbase.app(), station.eId.toString(), station.name, icon, intent)
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                super.onLoadFailed(e, errorDrawable)
                ShortcutTipManager.setHasShowTipFlag(station.eId.toString())
                val icon = IconCompat.createWithResource(bbase.app(), R.mipmap.logo_default_fm)
                ShortcutHelper.createShortcut(bbase.app(), station.eId.toString(), station.name, icon, intent)
            }
        })
    }

    // Hides the tips when a touch lands outside of them
    fun disMiss(ev: MotionEvent) {
        if (tipsLayout.visibility == View.VISIBLE) {
            val rect = Rect()
            tipsLayout.getGlobalVisibleRect(rect)
            // The raw touch point is tested against the panel's visible rectangle, so a touch
            // inside the panel leaves it open.
            if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                moveDown()
            }
        }
    }
}
