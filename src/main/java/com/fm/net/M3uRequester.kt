/*
 * Turns the lines of an M3U playlist into play URLs, making each usable line absolute against the
 * playlist URL. Entries that are themselves M3U playlists are fetched by a fresh M3uRequester, and
 * their URLs are spliced in at that point. The returned list may be empty but is never null.
 */
package com.fm.net

import com.evrelia.common.utils.Logger

class M3uRequester : BaseUrlRequester() {

    override fun parsePlayUrlList(url: String, lines: List<String>): MutableList<String>? {
        val urlList = mutableListOf<String>()

        lines.forEach {
            // Blank lines, and lines starting with #, < or [ (playlist tags or markup), are skipped.
            if (it.isNotBlank() && !it.startsWith("#")&& !it.startsWith("<") && !it.startsWith("[")) {

                val playUrl = if (it.startsWith("http"))
                    it
                else
                    getAbsolutePath(url, it)
                if (RequesterUtil.isM3UType(playUrl)) {
                    Logger.d("vz-PlayUrlRequester", "M3uRequester.parsePlayUrlList#is_m3u_type:$playUrl")
                    val m3UResultUrlList = M3uRequester().request(playUrl)
                    // A nested playlist that returns null adds nothing.
                    if(m3UResultUrlList!=null)
                        urlList.addAll(m3UResultUrlList)
                } else {
                    urlList.add(playUrl)
                }
            }
        }
        Logger.d("vz-PlayUrlRequester", "parsePlayUrlList#request $lines \n\n $urlList ")
        return urlList
    }

    private fun getAbsolutePath(path: String, name: String): String {
        val paths = path.split("/")
        val pathB = StringBuilder()
        for (s in paths.subList(0, paths.size - 1)) {
            pathB.append(s)
            pathB.append("/")
        }
        pathB.append(name)
        return pathB.toString()
    }

}
