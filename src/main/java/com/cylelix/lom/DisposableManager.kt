package com.cylelix.lom

import io.reactivex.rxjava3.disposables.Disposable

/**
 * A screen that keeps the subscriptions it starts and disposes of them when it goes away.
 */
interface DisposableManager {
    /**
     * One call can hand over several subscriptions started together.
     */
    fun manageObservable(vararg disposables: Disposable)
}
