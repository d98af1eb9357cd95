/*
 * Callback for a request that is answered either as a raw stream or as a failure.
 */
package com.fm.net

import java.io.IOException
import java.io.InputStream

interface NetStreamResponse {
    fun onFailure(e: IOException?)
    fun onResponse(stream: InputStream?)
}
