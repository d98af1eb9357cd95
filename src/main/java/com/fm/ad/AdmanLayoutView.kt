/*
 * Gives the base ad view this app's portrait and landscape layouts and control view ids, and
 * exposes the root container id through the companion object.
 */
package com.fm.ad

import android.content.Context
import com.pelrorio.adman.view.BaseAdmanView
import com.internet.radio.fm.podcast.R

class AdmanLayoutView(context: Context) : BaseAdmanView(context) {

    companion object {
        val rootId: Int
            get() = R.id.root_adman
    }

    override fun defineIds() {
        landscapeLayoutId = R.layout.layout_adman_landscape
        portraitLayoutId = R.layout.layout_adman_portrait
        bannerId = R.id.adman_banner
        restartId = R.id.adman_restart
        playId = R.id.adman_play
        pauseId = R.id.adman_pause
        timeLeftId = R.id.adman_left
        closeId = R.id.adman_close
    }
}
