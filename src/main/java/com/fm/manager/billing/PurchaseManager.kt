package com.fm.manager.billing

import com.fm.event.OnChangeGGStateEvent
import com.fm.util.SettingPre
import org.greenrobot.eventbus.EventBus

/** The stored VIP state (monthly subscription or permanent); a change is posted as OnChangeGGStateEvent. */
object PurchaseManager {
    fun isVip(): Boolean = SettingPre.isMonthlyVip() || SettingPre.isPermanentVip()

    fun setVipState(vip: Boolean, monthly: Boolean) {
        val before = isVip()
        if (monthly) SettingPre.setMonthlyVip(vip) else SettingPre.setPermanentVip(vip)
        if (isVip() != before) EventBus.getDefault().post(OnChangeGGStateEvent(!isVip()))
    }
}
