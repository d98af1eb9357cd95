package com.fm.net

/** Paging state of a list request: offset counts the items before the page, as the server skips them. */
class OffsetRecord(private val pageSize: Int) {
    private var offset = 0
    private var hasMore = true

    fun pageSize() = pageSize

    fun offset() = offset

    fun increase() {
        offset += pageSize
    }

    fun reset() {
        offset = 0
        hasMore = true
    }

    fun hasMore() = hasMore

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }
}
