/*
 * Each function emits one ignored item to run its callback on another thread: runIOThread on an
 * RxJava IO thread after logging, runMainThread on Android's main thread.
 */
package com.fm.thread

import com.evrelia.common.utils.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun runIOThread(ioAction: () -> Unit) {
	Observable.just("")
		.subscribeOn(Schedulers.io())
		.observeOn(Schedulers.io())
		.subscribe{
			Logger.log("runIOThread", "begin")
			ioAction()
		}
}

fun runMainThread(action: () -> Unit) {
	// With no subscribeOn, the item is emitted on the caller's thread and only the callback moves.
	Observable.just("")
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe{
			action()
		}
}
