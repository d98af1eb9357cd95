/*
 * Shows the mobile-data playback toast at most once per process, because the flag lives in a
 * companion object and is never reset.
 */
package com.fm.manager

import com.daltedex.business.bbase
import com.fm.util.EasyToast
import com.fm.util.NetWorkUtil
import com.internet.radio.fm.podcast.R

class NetWorkTips {
    companion object {
        private var showedMobileNetTips = false

        fun showMobileNetTips() {
            if(!showedMobileNetTips && NetWorkUtil.NetState.MOBILE == NetWorkUtil.getNetState(bbase.app())) {
                EasyToast.show(R.string.toast_play_mobile_net)
                showedMobileNetTips = true
            }
        }
    }
}
