/*
 * Holds request data with its state; success needs non-null data and SUCCESS.
 */
package com.fm.net

data class RequestResultBean<out T> constructor(val data: T, val state: RequestStateEnum) {

    fun isSuccessfull(): Boolean{
        return data != null && state == RequestStateEnum.SUCCESS
    }

}
