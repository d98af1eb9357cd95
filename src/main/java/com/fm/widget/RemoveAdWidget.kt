/*
 * Offers an ad-free monthly subscription. init queries the product through BillingHelper, marks
 * the user as VIP when the callback reports true, and records the outcome. show opens a popup
 * whose pay button starts the subscription purchase. destroy releases billing resources for the
 * same product id.
 */
package com.fm.widget

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.daltedex.business.bbase
import com.fm.manager.FMAnimateManager
import com.fm.manager.billing.BillingHelper
import com.fm.manager.billing.PurchaseManager
import com.internet.radio.fm.podcast.R
import com.evrelia.common.UsageRecorder

class RemoveAdWidget {

    fun init(){
        BillingHelper.queryProduct("monthly_vip") {
            if (it) {
                //付费成功
                PurchaseManager.setVipState(true, true)
                UsageRecorder.recordEventWithValue("/APP/ADFREE_STATE","success")
            } else {
                UsageRecorder.recordEventWithValue("/APP/ADFREE_STATE","fail")
            }
        }
    }

    fun show(v:View,act:Activity){
        val rootView = LayoutInflater.from(bbase.app()).inflate(R.layout.layout_remove_ads,null,false)
        val mgr = FMAnimateManager()
        val window = mgr.createWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT)
        window.showAtLocation(v,Gravity.CENTER,0,0)
        UsageRecorder.recordEventSimple("/APP/ADFREE_SHOW")
        rootView.findViewById<View>(R.id.pay_botton)?.setOnClickListener {
            // The product id here must match the ones used by init and destroy.
            BillingHelper.purchase(act,"monthly_vip", "subs")
            UsageRecorder.recordEventSimple("/APP/ADFREE_CLICK")
            // The popup closes as soon as the purchase flow starts, without waiting for its
            // result.
            window.dismiss()
        }
    }

    fun destroy(){
        BillingHelper.release("monthly_vip")
    }
}
