/*
 * Contract for a player of one kind of item. BasePlayerDelegate implements it over PlayState, and
 * each subclass supplies its item type, its url requester and its PlayerType.
 */
package com.fm.player

import com.fm.net.BasePlayUrlRequester

interface IPlayerDelegate {

    enum class PlayerType {
        FM_PLAYER,
        PODCAST_PLAYER,
    }

    fun initPlayer()

    /** False when data is already the current item. */
    fun setCurrentMedia(data: BaseMediaData): Boolean

    fun getCurrentMedia(): BaseMediaData?

    fun play(data: BaseMediaData)

    fun togglePlay(byWho: String, source: String)

    fun stopPlay(byWho: String): Boolean

    fun getPlayerType(): PlayerType?

    fun isRequestingStreamUrl(): Boolean

    fun getPlayUrlRequester(): BasePlayUrlRequester

    fun release()
}
