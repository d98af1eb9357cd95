package com.fm.net

import com.fm.util.getLocalServerUrl

object NetConstant {
    /** The directory server's address, ending in "/", as the server locator gives it. */
    val domain: String
        get() = getLocalServerUrl()

    /** The test directory takes a fixed auth token instead of the signed-in user's. */
    const val testServer = false
}
