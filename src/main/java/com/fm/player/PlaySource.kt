/*
 * Names of the places a play can start from. PlayerManager.togglePlay passes the name on as the
 * source string.
 */
package com.fm.player

enum class PlaySource {
    OTHER,
    TOPIC_DETAIL,
    PLAYFG,
    FAVORITE_LIST,
    RECENT_PLAY_LIST,
    CHANNEL,
    SECOND_GENRE_LIST,
    RANDOM,
    CHANNEL_INFO,
    BAR,
    LOCKSCREEN,
    SHORTCUT,
    FAVORITE_PUSH,
    HOMETOAST,
}
