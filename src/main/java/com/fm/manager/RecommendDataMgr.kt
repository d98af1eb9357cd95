/*
 * Fetches the top-500 station list once, caches it in this singleton and hands it to one callback.
 * loadData runs the blocking request on an IO thread through InitDataMapper, and LoadedSubscriber
 * stores the result on the main thread. reset and destroy cancel a running request and drop the
 * cache and callback, so the next loadData fetches again.
 */
package com.fm.manager

import com.fm.bean.StationBean
import com.fm.net.RequestResultBean
import com.fm.net.createTop500Requester
import com.fm.util.MyAssert
import com.evrelia.common.utils.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object RecommendDataMgr {
    private const val TG = "RecommendDataMgr"
    private var resultBean: RequestResultBean<List<StationBean>>? = null
    private var disposable: Disposable? = null
    private var listener: ((RequestResultBean<List<StationBean>>) -> Unit)? = null
    fun loadData(callback: ((RequestResultBean<List<StationBean>>) -> Unit)? = null) {
        MyAssert.assertMainThread()
        // Stored before the checks, so a call made while a request is running replaces the earlier
        // caller's callback, and only the latest one receives the result.
        listener = callback
        if (null != resultBean) {
            Logger.log(TG, "loadData loaded")
            listener?.invoke(resultBean!!)
            return
        } else if (null != disposable) {
            Logger.log(TG, "loadData loading...")
            return
        }
        Logger.log(TG, "----- loadData begin ------ ")
        // Assigned after subscribe returns; since the result comes back through the main thread's
        // queue, LoadedSubscriber clears this field only after the assignment.
        disposable = Observable.just("").subscribeOn(Schedulers.io())
                .map(InitDataMapper())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(LoadedSubscriber())
    }

    private class InitDataMapper : Function<String, RequestResultBean<List<StationBean>>> {
        override fun apply(it: String): RequestResultBean<List<StationBean>> {
            val result = createTop500Requester().request()
            Logger.log(TG, "initData thread ${result.data.size}")
            return result
        }
    }

    fun reset() {
        Logger.log(TG, "reset")
        if (null != disposable && (disposable?.isDisposed == false)) {
            disposable?.dispose()
            Logger.log(TG, "onDestroyView dispose")
        }
        disposable = null
        resultBean = null
        listener = null
    }

    fun destroy() {
        Logger.log(TG, "destroy")
        reset()
    }

    private class LoadedSubscriber : Consumer<RequestResultBean<List<StationBean>>> {
        override fun accept(result: RequestResultBean<List<StationBean>>) {
            Logger.log(TG, "loaded subscribe")
            resultBean = result
            listener?.invoke(result)
            listener = null
            disposable = null
        }
    }
}
