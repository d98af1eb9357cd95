package com.fm.net

class AsxRequester : BaseUrlRequester() {

    // Entries are the href of <ref> elements; relative ones resolve against the playlist URL, nested playlists are expanded.
    override fun parsePlayUrlList(url: String, lines: List<String>): MutableList<String>? {
        val urlList = mutableListOf<String>()
        REF.findAll(lines.joinToString("\n")).forEach {
            RequesterUtil.expand(RequesterUtil.resolve(url, it.groupValues[1].trim()))?.let { urlList.addAll(it) }
        }
        return urlList
    }

    companion object {
        private val REF = Regex("<ref\\s+href\\s*=\\s*\"([^\"]+)\"", RegexOption.IGNORE_CASE)
    }
}
