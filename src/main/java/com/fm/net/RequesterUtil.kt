package com.fm.net

import java.net.URI

object RequesterUtil {

    /**
     * Matching is a case-sensitive substring test, so ".m3u" alone also covers ".m3u8".
     */
    fun isM3UType(path: String):Boolean{
        return path.contains(".m3u") || path.contains(".m3u8")
    }

    fun isPLSType(path: String):Boolean{
        return path.contains(".pls") || path.contains(".PLS")
    }

    fun isAsxType(path: String):Boolean{
        return path.contains(".asx")
    }

    fun isRamType(path: String):Boolean{
        return path.contains(".ram")
    }

    /** A playlist entry as an absolute URL, relative ones resolved against the playlist's URL. */
    fun resolve(playlistUrl: String, entry: String): String {
        return if (entry.startsWith("http")) entry else URI(playlistUrl).resolve(entry).toString()
    }

    /** The stream URLs a URL leads to: a playlist expanded by the requester of its kind, any other URL itself. */
    fun expand(url: String): List<String>? {
        val path = URI(url).path ?: url
        return when {
            isM3UType(path) -> M3uRequester().request(url)
            isPLSType(path) -> PlsRequester().request(url)
            isAsxType(path) -> AsxRequester().request(url)
            isRamType(path) -> RamRequester().request(url)
            else -> listOf(url)
        }
    }

}
