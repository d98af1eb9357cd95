/*
 * Runs a "head" request and a "more" request through listener callbacks. The work runs on an
 * RxJava io thread, and each result comes back on the Android main thread. Two flags stop either
 * kind from starting twice. A head request cancels a pending more request, and a more request is
 * refused while a head request runs. destroy drops the subscription, flags and listeners.
 */
package com.fm.manager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RequestDelegate<T> {
    
    //头部请求中标记
    private var isHeadRequest = false
    //尾部请求中标记
    private var isMoreRequest = false
    private var headRequestListener: HeadRequestListener<T>? = null
    private var moreRequestListener: MoreRequestListener<T>? = null

    fun isHeadRequesting(): Boolean = isHeadRequest

    private var disposable: Disposable? = null

    /**
     * Returns true only when a head listener is set and no head request is already running.
     * onHeadRequestBegin fires at once on the caller's thread, before any work is scheduled.
     */
    fun tryHeadRequest(): Boolean {
        if (isHeadRequest) return false
        val listener = headRequestListener
        if (listener != null) {
            isHeadRequest = true
            listener.onHeadRequestBegin()
            // Only one subscription is kept, so starting a head request drops the result of any
            // pending more request, and that request no longer counts as running.
            if (null != disposable) disposable?.dispose()
            isMoreRequest = false
            // The empty string only triggers the chain. onDoHeadRequest runs on the io scheduler,
            // and the flag is cleared on the main thread. onHeadRequestResult then decides whether
            // the same value goes to the success or the failed callback.
            disposable = Observable.just("")
                .observeOn(Schedulers.io())
                .map { listener.onDoHeadRequest() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t: T ->
                    isHeadRequest = false
                    if (listener.onHeadRequestResult(t)) {
                        listener.onHeadRequestSuccess(t)
                    } else {
                        listener.onHeadRequestFailed(t)
                    }
                }
            return true
        }
        return false
    }

    fun setHeadRequestListener(l: HeadRequestListener<T>) {
        headRequestListener = l
    }

    /**
     * Skipped while either kind of request is running. Unlike tryHeadRequest, it reports nothing
     * back to the caller.
     */
    fun tryMoreRequest() {
        if (isHeadRequest) return
        if (isMoreRequest) return
        val listener = moreRequestListener
        if (listener != null) {
            isMoreRequest = true
            listener.onMoreRequestBegin()
            // Both flags are clear at this point, so this only drops the subscription of an
            // earlier request.
            if (null != disposable) disposable?.dispose()
            disposable = Observable.just("")
                .observeOn(Schedulers.io())
                .map { listener.onDoMoreRequest() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t: T ->
                    isMoreRequest = false
                    if (listener.onMoreRequestResult(t)) {
                        listener.onMoreRequestSuccess(t)
                    } else {
                        listener.onMoreRequestFailed(t)
                    }
                }
        }
    }

    fun setMoreRequestListener(l: MoreRequestListener<T>) {
        moreRequestListener = l
    }

    /**
     * After this, both try methods do nothing until listeners are set again.
     */
    fun destroy() {
        disposable?.dispose()
        disposable = null
        isHeadRequest = false
        isMoreRequest = false
        headRequestListener = null
        moreRequestListener = null
    }

}
