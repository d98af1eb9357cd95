/*
 * Shows the FM or podcast play screen by passing the matching fragment class to the owning
 * SupportFragmentActivity's findOrCreateFragment; the manager keeps no state of its own beyond
 * that activity.
 */
package com.fm.manager

import com.fm.act.SupportFragmentActivity
import com.fm.fragment.FMPlayFragment
import com.fm.fragment.podcast.PodcastPlayFragment
import com.fm.util.MyAssert

class PlayFragmentMgr(val fragmentAct: SupportFragmentActivity) {
    fun showFMPlayFragment() {
        fragmentAct.findOrCreateFragment(FMPlayFragment::class.java)

    }

    fun showPodcastPlayFragment() {
        fragmentAct.findOrCreateFragment(PodcastPlayFragment::class.java)
    }

    fun popPlayFragment() {
        MyAssert.fail("暂时没有实现")
    }

    companion object {
        val TAG_FG = "play_fragment"
    }

}
