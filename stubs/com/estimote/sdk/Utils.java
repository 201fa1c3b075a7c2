package com.estimote.sdk;

/**
 * Stands in for the Estimote SDK 0.x Utils (com.estimote:sdk, no longer served by any registry):
 * the proximity of a nearable from the distance its signal strength gives.
 */
public class Utils {

    public enum Proximity {
        UNKNOWN,
        IMMEDIATE,
        NEAR,
        FAR
    }

    /** The estimated distance in metres, or -1 when the signal gives none. */
    public static double computeAccuracy(Nearable nearable) {
        if (nearable.rssi == 0) {
            return -1.0;
        }
        double ratio = nearable.rssi / (double) nearable.txPower;
        double rssiCorrection = 0.96 + Math.pow(Math.abs(nearable.rssi), 3.0) % 10.0 / 150.0;
        if (ratio <= 1.0) {
            return Math.pow(ratio, 9.98) * rssiCorrection;
        }
        return (0.103 + 0.89978 * Math.pow(ratio, 7.71)) * rssiCorrection;
    }

    public static Proximity computeProximity(Nearable nearable) {
        double accuracy = computeAccuracy(nearable);
        if (accuracy < 0) {
            return Proximity.UNKNOWN;
        }
        if (accuracy < 0.5) {
            return Proximity.IMMEDIATE;
        }
        if (accuracy <= 3.0) {
            return Proximity.NEAR;
        }
        return Proximity.FAR;
    }
}
