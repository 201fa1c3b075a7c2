package com.cylelix.lom.extensions

import org.greenrobot.eventbus.EventBus

/**
 * Posts the event on the default EventBus, from whatever object the call is made in.
 */
fun Any.postEvent(event: Any) {
    // The receiver plays no part. The event reaches the subscribers of its class.
    EventBus.getDefault().post(event)
}

/**
 * Same as sender.postEvent(event), for calls that name the sender explicitly.
 */
@JvmName("postEventFrom")
fun postEvent(sender: Any, event: Any) = sender.postEvent(event)
