package com.fm.config

import com.evrelia.common.utils.Logger

/**
 * The app's remote-config switches. There is no remote-config server, so each switch gives the
 * value that keeps its feature on.
 */
object AppConfig {
    /** A tapped station opens the FM player page. */
    fun isFmPlayEnabled(): Boolean = true

    /** Non-zero shows the random radio entry on the podcast page. */
    fun randomRadioSwitch(): Int = 1

    object FeatureFlags {
        /** A tap on the paused mini play bar opens the player page. */
        val isMiniPlayerEnabled: Boolean = true

        /** Non-zero picks the new play-bar layouts. */
        fun playBarStyle(): Int = 0

        /** 2: search results also show channel and episode pages. */
        fun searchMode(): Int = 2

        /** "More" in search and the genre suggestions open the categories page. */
        fun isCategoryPageEnabled(): Boolean = true

        /** The recommend page shows the categories and search entries. */
        fun useCategoryEntrance(): Boolean = true

        fun notifyOnChannelPlay(): Boolean = true

        fun cacheRecommendList(): Boolean = true

        fun isExitAdEnabled(): Boolean = true

        fun shouldOpenPlayer(): Boolean = true

        fun logBrowseEntry() {
            Logger.log("AppConfig", "recent plays opened")
        }

        /** 2: recent plays also show the episodes tab. */
        fun getTabCount(): Int = 2

        fun getLastPosition(): Int = 0

        /** Favourite reminders are scheduled. */
        fun isCollectNotifyEnabled(): Boolean = true

        /** The lock-screen media control is offered (the user's setting still decides). */
        fun isMediaControlEnabled(): Boolean = true

        /** 0: drawer only; 1: three bottom tabs; 2: four bottom tabs (the drawer opens from its button). */
        fun currentTabStyle(): Int = 2

        fun shouldPreloadExtraAd(): Boolean = true

        fun isRemoveAdGuideEnabled(): Boolean = true

        /** Nothing to fetch without a remote-config server. */
        fun syncFeatures() {}

        fun shouldShowDrawerTip(): Boolean = true

        /** Non-zero puts the random radio guide in place of the remove-ads guide. */
        fun getVipGuideType(): Int = 0

        fun isVipGuideEnabled(): Boolean = true

        fun getDefaultTabPosition(): Int = 0
    }
}
