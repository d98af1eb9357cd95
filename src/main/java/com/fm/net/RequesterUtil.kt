package com.fm.net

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

}
