/*
 * Shows a centered, focusable popup with two choices and a close button over the given activity,
 * dimming the activity window while it is open. The constructor inflates the layout once and wraps
 * it in the PopupWindow. showPop dims the window, shows the popup, then wires the clicks. Every
 * dismissal restores full alpha through the dismiss listener. The shared hasSelect flag lets only
 * the first choice fire and is never reset, so repeat shows on one instance ignore both choices.
 */
package com.fm.control

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import com.internet.radio.fm.podcast.R

class FeedbackPopupHelper constructor(
    val activity: Activity,
    val anchor: View
) {

    private var window:PopupWindow?=null
    private val rootView:View
    private var hasSelect = false
    init {
        val inflater = LayoutInflater.from(anchor.context)
        rootView = inflater.inflate(R.layout.feedback_pop_up, null, false)
        window = PopupWindow(
            rootView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        window?.isOutsideTouchable = false

    }
    fun showPop(onClickFirst:()->Unit,onClickSecond:()->Unit){
        val llFirst = rootView.findViewById<FrameLayout>(R.id.ll_first)
        val llSecond = rootView.findViewById<FrameLayout>(R.id.ll_second)
        val ivClose = rootView.findViewById<ImageView>(R.id.iv_close)
        val params = activity.window.attributes
        // Setting alpha 0.3 on the activity window dims it behind the popup.
        params.alpha = 0.3f
        activity.window.attributes  = params
        window?.showAtLocation(anchor,Gravity.CENTER,0,0)

        // This reuses the same params object, so only alpha changes back to 1.
        window?.setOnDismissListener {
            params.alpha = 1f
            this.activity.window.setAttributes(params)
        }
        llFirst.setOnClickListener {
            if (!hasSelect){
                hasSelect = true
                llFirst.isPressed = true
                // Dismissing before the callback restores the activity alpha before the callback
                // runs.
                dismissPop()
               onClickFirst()
            }
        }

        llSecond.setOnClickListener {
            if (!hasSelect){
                hasSelect = true
                llSecond.isPressed = true
                dismissPop()
                onClickSecond()
            }
        }
        ivClose.setOnClickListener {
            if (window?.isShowing!!){
                dismissPop()
            }
        }
    }
    fun dismissPop(){
        window?.dismiss()
    }
}
