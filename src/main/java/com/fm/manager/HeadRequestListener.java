/*
 * Callbacks for a head request that produces, checks and reports a result of type T.
 */
package com.fm.manager;

public interface HeadRequestListener<T> {
    boolean onHeadRequestResult(T result);

    T onDoHeadRequest();

    void onHeadRequestBegin();

    void onHeadRequestFailed(T result);

    void onHeadRequestSuccess(T result);
}
