/*
 * Records whether the shortcut-creation tip was shown for a station. One record is an in-memory
 * map by eId for the current launch. The other is a persisted list of eId strings in SettingPre.
 * destory clears only the in-memory map.
 */
package com.fm.manager

import com.fm.db.entity.BaseStation
import com.fm.util.SettingPre
import com.evrelia.common.utils.Logger

object ShortcutTipManager {
//    key : 电台eId  value ： 本次启动是否已引导过该电台的快捷方式创建

    var hasShowTipHashMap = HashMap<Long, Boolean>()


    /**
     * A null station counts as already shown, so the caller skips the tip. An eId missing from the
     * map returns false.
     */
    fun hasShowTipInCurrentLaunch(baseStation: BaseStation?): Boolean {
        // 已经记录了 的电台 eId 为true
        if (baseStation == null || hasShowTipHashMap[baseStation.eId] == true) {
            Logger.i("dbg", "=====该次启动已引导过创建该电台的快捷方式========")
            return true
        }
        return false
    }

    fun recordShowTip(currentStationBeen: BaseStation?){
        if (currentStationBeen==null) return
        hasShowTipHashMap[currentStationBeen.eId] = true
    }

    /**
     * 查询 本地记录 该电台是否创建过引导
     */
    fun getHasShowTipFlag(eId:String?): Boolean {
        // False when nothing is saved, or when a non-null eId is absent from the list; otherwise
        // true.
        val lastList = SettingPre.getHasShowShortcutTipList()
        Logger.i("dbg","getHasShowTipFlag list = $lastList")
        if (lastList==null) return false
        if (eId!=null && !lastList.contains(eId)) return false
        Logger.i("dbg","已创建过改电台的快捷方式")
        return true
    }

    fun setHasShowTipFlag(eId: String) {
        val lastList = SettingPre.getHasShowShortcutTipList()
        Logger.i("dbg","setHasShowTipFlag last list = $lastList")
        // Starts an empty list when none is saved, appends the eId and writes the whole list back.
        val newList = lastList?: ArrayList()
        newList.add(eId)
        SettingPre.setHasShowShortcutTipList(newList)
    }

    fun destory(){
        hasShowTipHashMap.clear()
    }
}
