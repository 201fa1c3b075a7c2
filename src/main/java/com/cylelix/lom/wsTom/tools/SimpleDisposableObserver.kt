package com.cylelix.lom.wsTom.tools

import com.cylelix.framework.utils.LogUtils
import io.reactivex.rxjava3.observers.DisposableObserver

/**
 * An observer that does nothing by default, for requests whose result is used through side effects
 * (doOnNext, doOnError...) or not at all. Errors are logged, never rethrown, so a failed request
 * does not crash the application.
 */
open class SimpleDisposableObserver<T> : DisposableObserver<T>() {

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
        // Only the message is logged, not the stack trace, and the error is not passed on to any
        // subscriber.
        LogUtils.e(TAG, "Request failed: ${e.message}")
    }

    override fun onComplete() {
    }

    companion object {
        private const val TAG = "SimpleDisposableObserver"
    }
}
