package com.fm.manager.billing

import android.app.Activity
import android.content.Context
import com.fm.stub.billing.StoreStandIn

/**
 * The store side of remove-ads: the monthly subscription and the permanent ad-free product. The
 * store's answers set the VIP state in PurchaseManager; ads are on while the user is not VIP.
 */
object BillingHelper {
    private const val SKU_MONTHLY = "monthly_vip"
    /** The same name as CommonApplication.AD_REMOVE_KEY. */
    private const val SKU_PERMANENT = "ad_remove"

    /** At start the stored VIP state is checked against the store. */
    @JvmStatic
    fun init(context: Context) {
        queryPurchases { _, _ -> }
    }

    @JvmStatic
    fun isAdEnabled(): Boolean = !PurchaseManager.isVip()

    fun queryProduct(sku: String, callback: (Boolean) -> Unit) {
        callback(StoreStandIn.isPurchased(sku))
    }

    fun purchase(act: Activity, sku: String, type: String) {
        if (StoreStandIn.purchase(act, sku, type)) {
            PurchaseManager.setVipState(true, sku == SKU_MONTHLY)
        }
    }

    /** The stand-in store holds no connection per product, so there is nothing to release. */
    fun release(sku: String) {}

    /** Reads both products from the store, stores the VIP state and answers (monthly, permanent). */
    fun queryPurchases(callback: (Boolean, Boolean) -> Unit) {
        val monthly = StoreStandIn.isPurchased(SKU_MONTHLY)
        val permanent = StoreStandIn.isPurchased(SKU_PERMANENT)
        PurchaseManager.setVipState(monthly, true)
        PurchaseManager.setVipState(permanent, false)
        callback(monthly, permanent)
    }
}
