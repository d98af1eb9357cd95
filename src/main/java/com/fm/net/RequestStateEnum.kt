/*
 * Outcome tag that RequestResultBean pairs with a result.
 */
package com.fm.net

enum class RequestStateEnum {
    SUCCESS,
    FAILED
}
