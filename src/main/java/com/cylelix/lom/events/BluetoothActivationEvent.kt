package com.cylelix.lom.events

/**
 * Result of the request to turn Bluetooth on: activated is true when the user accepted.
 */
class BluetoothActivationEvent(val activated: Boolean)
