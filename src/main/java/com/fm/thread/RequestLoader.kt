package com.fm.thread

/**
 * Runs load on an io thread and hands its result to onResult on the main thread.
 */
class RequestLoader<T>(load: () -> T, onResult: (T) -> Unit) {
    init {
        runIOThread {
            val result = load()
            runMainThread { onResult(result) }
        }
    }
}
