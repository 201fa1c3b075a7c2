package com.estimote.sdk;

/**
 * Stands in for the Estimote SDK 0.x Nearable (com.estimote:sdk, no longer served by any registry):
 * a sticker beacon with its identifier, received signal strength and transmit power.
 */
public class Nearable {
    public final String identifier;
    public final int rssi;
    public final int txPower;

    public Nearable(String identifier, int rssi, int txPower) {
        this.identifier = identifier;
        this.rssi = rssi;
        this.txPower = txPower;
    }
}
