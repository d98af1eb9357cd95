package com.fm.manager

/** The more (next page) request of a RequestDelegate; begin, success and failure are optional. */
interface MoreRequestListener<T> {
    fun onMoreRequestBegin() {}
    fun onDoMoreRequest(): T
    fun onMoreRequestResult(result: T): Boolean
    fun onMoreRequestSuccess(result: T) {}
    fun onMoreRequestFailed(result: T) {}
}
