/*
 * Adds paging on top of the list requester. One OffsetRecord supplies the size and offset for each
 * POST body, and it advances before each next-page request. It is marked as having more pages only
 * when a successful response comes back full.
 */
package com.fm.net

import com.fm.util.MyAssert
import org.json.JSONObject

/** 分页列表请求
 * 使用步骤:
 * [requestNextPage]请求下一页
 * [resetOffsetOfPage]重置offset
 */
open class BasePageListRequest<T>(
    baseUrl: String,
    private val offsetRecord: OffsetRecord,
    fromJsonSaveFun: (json: String) -> List<T>?,
    needDecrtpt: Boolean = true
) : BaseListRequester<T>(baseUrl, fromJsonSaveFun, needDecrtpt) {

    override fun onResponseAfterDecrtpt(json: String): RequestResultBean<List<T>> {
        val parseJsonModel = super.onResponseAfterDecrtpt(json)
        if (parseJsonModel.isSuccessfull())
            // A full page means more may follow. For example, with pageSize 20, a page of 20 items
            // keeps hasMore true, while 7 items sets it false. A failed parse leaves the flag
            // unchanged.
            offsetRecord.setHasMore(parseJsonModel.data.size >= offsetRecord.pageSize())
        return parseJsonModel
    }

    /** 请求下一页
     *
     */
    fun requestNextPage(): RequestResultBean<List<T>> {
        // When no page is left, MyAssert.fail is called and an empty FAILED result is returned
        // without advancing the offset.
        if (hasMorePage()) {
            offsetRecord.increase()
            return request()
        } else
            MyAssert.fail("没有更多页了，不要再请求了")

        return RequestResultBean(data = ArrayList(), state = RequestStateEnum.FAILED)
    }

    /**
     * 请求下一页
     */
    fun requestNextPage(categoryId: Int): RequestResultBean<List<T>> {
        if (hasMorePage()) {
            offsetRecord.increase()
            return request()
        } else
            MyAssert.fail("没有更多页了，不要再请求了")

        return RequestResultBean(data = ArrayList(), state = RequestStateEnum.FAILED)
    }

    fun hasMorePage() = offsetRecord.hasMore()

    /**
     * 重置offset
     */
    fun resetOffsetOfPage() {
        offsetRecord.reset()
    }


    /**
     * Both paging keys are put before delegating, so super returns them with the JSON it builds.
     */
    override fun onGetPostJsonParam(): JSONObject {
        putJsonParam("size", offsetRecord.pageSize())
        putJsonParam("offset", offsetRecord.offset())
        return super.onGetPostJsonParam()
    }


    companion object {
        const val TG = "PageStationRequest"
    }
}
