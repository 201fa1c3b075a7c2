package com.cylelix.lom.wsTom.tools

import io.reactivex.rxjava3.observers.DisposableObserver
import retrofit2.HttpException

/**
 * An observer that tells the errors answered by the server (an HTTP status outside 2xx, as a
 * [HttpException]) from the other ones (no network, unreadable answer...).
 */
abstract class DisposableHttpObserver<T> : DisposableObserver<T>() {

    /**
     * Still abstract so that every subclass handles the values.
     */
    abstract override fun onNext(t: T)

    abstract fun onHttpError(e: HttpException)

    abstract fun onOtherError(e: Throwable)

    /**
     * A status outside 2xx comes as HttpException; every other failure goes to onOtherError.
     */
    override fun onError(e: Throwable) {
        if (e is HttpException) {
            onHttpError(e)
        } else {
            onOtherError(e)
        }
    }

    /**
     * Completion needs no handling here; subclasses handle the values in onNext.
     */
    override fun onComplete() {
    }
}
