package com.fm.util

import com.evrelia.common.utils.Logger

/** States that should not happen, written to the error log. */
object ErrorReporter {
    fun report(msg: String) {
        Logger.error("ErrorReporter", msg)
    }
}
