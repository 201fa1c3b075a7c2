/*
 * Turns the system's connectivity broadcasts into an RxJava stream of Connectivity values. Each
 * subscription reads the active network's state, registers a receiver that reads it again on every
 * broadcast, and unregisters it on disposal, so the stream lives only as long as its subscriber.
 */
package com.cylelix.lom.utils.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import io.reactivex.rxjava3.core.Observable

/**
 * The state of the device's active network.
 */
class Connectivity(private val state: NetworkInfo.State) {
    fun state(): NetworkInfo.State = state
}

object ReactiveNetwork {

    /**
     * The network's state now, then each time it changes, while subscribed.
     */
    @JvmStatic
    fun observeNetworkConnectivity(context: Context): Observable<Connectivity> {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Values are compared by state only, so a broadcast that leaves the state as it was
        // (CONNECTED, then CONNECTED again) emits nothing.
        return Observable.create<Connectivity> { emitter ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    emitter.onNext(current(manager))
                }
            }
            // Emitting before registering gives the subscriber a first value at once, even if no
            // broadcast ever comes.
            emitter.onNext(current(manager))
            @Suppress("DEPRECATION")
            context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            // Without this the receiver would stay registered on the context after the subscriber
            // disposes.
            emitter.setCancellable { context.unregisterReceiver(receiver) }
        }.distinctUntilChanged { previous, next -> previous.state() == next.state() }
    }

    /**
     * With no active network the info is null, which reads as DISCONNECTED.
     */
    @Suppress("DEPRECATION")
    private fun current(manager: ConnectivityManager): Connectivity =
            Connectivity(manager.activeNetworkInfo?.state ?: NetworkInfo.State.DISCONNECTED)
}
