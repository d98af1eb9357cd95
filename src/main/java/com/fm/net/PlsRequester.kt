package com.fm.net

class PlsRequester : BaseUrlRequester() {

    // Entries are the "FileN=" lines; relative ones resolve against the playlist URL, nested playlists are expanded.
    override fun parsePlayUrlList(url: String, lines: List<String>): MutableList<String>? {
        val urlList = mutableListOf<String>()
        lines.forEach {
            val line = it.trim()
            if (line.startsWith("file", true) && line.contains("=")) {
                RequesterUtil.expand(RequesterUtil.resolve(url, line.substringAfter("=").trim()))?.let { urlList.addAll(it) }
            }
        }
        return urlList
    }
}
