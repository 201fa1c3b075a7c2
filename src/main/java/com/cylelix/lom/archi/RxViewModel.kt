/*
 * Subscriptions handed to autoDispose are gathered in one composite, and onCleared disposes of
 * them all before the ViewModel goes away.
 */
package com.cylelix.lom.archi

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * A ViewModel whose subscriptions end with it.
 */
open class RxViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    fun autoDispose(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        // clear disposes of every held subscription but leaves the composite usable, so a later
        // add is still accepted rather than disposed at once.
        disposables.clear()
        super.onCleared()
    }
}
