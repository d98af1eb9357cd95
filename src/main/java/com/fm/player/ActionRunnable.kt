/*
 * Wraps a Kotlin lambda as a Runnable whose run just invokes it.
 */
package com.fm.player

internal class ActionRunnable internal constructor(private val action: () -> Unit) : Runnable {

    override fun run() {
        action.invoke()
    }

}
