/*
 * Extracts play URLs from a RAM playlist by keeping, in order, only lines that start with http;
 * relative paths and all other lines are dropped.
 */
package com.fm.net

import com.evrelia.common.utils.Logger

class RamRequester : BaseUrlRequester() {
    override fun parsePlayUrlList(url: String, lines: List<String>): MutableList<String>? {
        val urlList = mutableListOf<String>()
        lines.forEach {
            if (it.startsWith("http")) {
                urlList.add(it)
            }
        }

        Logger.d("vz-PlayUrlRequester", "RamRequester.parsePlayUrlList#request $lines \n\n $urlList ")
        return urlList
    }

}
