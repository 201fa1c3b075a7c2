package com.cylelix.lom.utils.network

import android.net.NetworkInfo
import io.reactivex.rxjava3.functions.Predicate

/**
 * With no states given, the predicate lets nothing through.
 */
object ConnectivityPredicate {

    /**
     * Lets through the connectivities in one of [states].
     */
    @JvmStatic
    fun hasState(vararg states: NetworkInfo.State): Predicate<Connectivity> =
            Predicate { connectivity -> connectivity.state() in states }
}
