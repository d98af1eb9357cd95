/*
 * Event carrying new media data, its player if any, and optional previous data.
 */
package com.fm.event

import com.fm.player.BaseMediaData
import com.fm.player.BasePlayerDelegate

class OnChangePlayerEvent constructor(
    val data: BaseMediaData,
    val player: BasePlayerDelegate?,
    val oldData:BaseMediaData?=null,
)
