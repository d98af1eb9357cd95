package com.fm.ad

import android.content.Context
import com.pelrorio.adman.view.BaseAdmanView
import com.internet.radio.fm.podcast.R

class AdmanLayoutView(context: Context) : BaseAdmanView(context) {

    companion object {
        val rootId: Int
            get() = R.id.root_adman
    }

    /**
     * Supplies this app's layout and view ids to BaseAdmanView, with separate landscape and
     * portrait layouts.
     */
    override fun defineIds() {
        f_3 = R.layout.layout_adman_landscape
        g = R.layout.layout_adman_portrait
        h = R.id.adman_banner
        i = R.id.adman_restart
        k = R.id.adman_play
        l = R.id.adman_pause
        m = R.id.adman_left
        s = R.id.adman_close
    }
}
