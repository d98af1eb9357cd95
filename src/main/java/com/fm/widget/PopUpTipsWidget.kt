/*
 * Builds a tooltip popup from one inflated layout, shows it at or below a view, and reports
 * showing and dismissal through optional callbacks. The type given at construction decides which
 * arrow triangle stays visible and becomes point, which setPointMargin can then reposition. Both
 * show methods fire tipsShowListener after the window appears, and any dismissal runs
 * tipsDisMissListener through the window's dismiss listener.
 */
package com.fm.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.daltedex.business.bbase
import com.fm.manager.FMAnimateManager
import com.fm.util.DensityUtil
import com.internet.radio.fm.podcast.R

class PopUpTipsWidget(type:String)  {

    private val fmAnimateManager = FMAnimateManager()

    val view = LayoutInflater.from(bbase.app()).inflate(R.layout.popup_normal_tip,null,false)
    var tipsType:String = type
    val window: PopupWindow = fmAnimateManager.createWindow(view)
    var point:View? = null
    var tipsShowListener: (() -> Unit)? = null
    var tipsDisMissListener: (() -> Unit)? = null

    companion object {
        const val UP_TIPS = "UP_TIPS"
        const val BOTTOM_TIPS = "BOTTOM_TIPS"
    }

    init {
        // Only the triangle on the side the tip points to stays visible
        if(type == UP_TIPS){
            view.findViewById<View>(R.id.triangle_down)?.visibility = View.GONE
            point = view.findViewById<View>(R.id.triangle_up)
        }else{
            view.findViewById<View>(R.id.triangle_up)?.visibility = View.GONE
            point = view.findViewById<View>(R.id.triangle_down)
        }
        window.setOnDismissListener {
            tipsDisMiss()
        }
    }

    fun setPointMargin(gravity:Int,left:Int,top:Int,right:Int,bottom:Int){
        // The cast throws if point is null or its params are not LinearLayout params, so the arrow
        // must sit directly inside a LinearLayout.
        val params = point?.layoutParams as LinearLayout.LayoutParams
        params.gravity = gravity
        params.setMargins(left,top,right,bottom)
        point?.layoutParams = params
    }

    private fun tipsDisMiss(){
        tipsDisMissListener?.invoke()
    }

    fun setTipText(text:String){
        view.findViewById<TextView>(R.id.popup_balloon)?.text = text
    }
    fun moveUpView(view:View){
        fmAnimateManager.moveUp(view)
    }

    fun moveDownView(view:View,dp:Float){
        // The offset arrives in dp and is converted to pixels before the view is moved.
        fmAnimateManager.moveDown(view, DensityUtil.dp2px(dp))
    }

    fun setTipsAnimation(animResource:Int){
        window.animationStyle = animResource
    }

    fun showTipsAt(view: View, gravity: Int, xOffset: Int, yOffset: Int){
        window.showAtLocation(view,gravity,xOffset,yOffset)
        tipsShowListener?.invoke()
    }

    fun showTipsAsDropDown(view: View, xOffset: Int, yOffset: Int){
        window.showAsDropDown(view,xOffset,yOffset)
        tipsShowListener?.invoke()
    }

}
