/*
 * Sets up the shared play page for random mode, with no toolbar, a collection-only panel and its
 * own background. Each time the page becomes visible, it starts playing its station and tags the
 * play with the random source.
 */
package com.fm.fragment.playV2

import com.fm.player.PlaySource
import com.fm.player.PlayerManager
import com.internet.radio.fm.podcast.R

class RandomFMPlayFg : BaseFMPlayV2Fg() {

    override fun hasGG(): Boolean{
        return false
    }

    override fun getPanelType(): PanelType {
        return PanelType.COLLECTION_ONLY
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun getMaskBgDrawableRes(): Int {
        return R.drawable.mask_bg_play_v2_random
    }

    override fun getBgColorRes(): Int {
        return R.color.bg_fm_play_v2_random
    }

    /**
     * Playback starts on visibility, not on creation, so preloaded offscreen pages stay silent.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()

        currentStation?.let {
            PlayerManager.play(it, PlaySource.RANDOM.name)
        }
    }

    override fun fromWhere(): String {
        return "RANDOM"
    }

    override fun getAdditionalPageInfo(): MutableMap<String, Any> {
        // Copies the base map, using an empty map if it is null. "record" is added only when the
        // station has an id; otherwise the elvis return hands back the copy without it.
        val additionalPageInfo = HashMap<String, Any>(super.getAdditionalPageInfo() ?: emptyMap())
        additionalPageInfo["record"] = currentStation?.idRadio ?: return additionalPageInfo
        return additionalPageInfo
    }
}
