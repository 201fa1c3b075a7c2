package com.estimote.sdk;

import android.content.Context;

import java.util.UUID;

/**
 * Stands in for the Estimote SDK 0.x BeaconManager (com.estimote:sdk, no longer served by any
 * registry): connecting calls the service-ready callback at once; discovery runs with a scan id,
 * and nearables seen by a scanner reach the listener through {@link #onNearablesDiscovered}. With
 * no Bluetooth scanner on this platform, none is seen.
 */
public class BeaconManager {

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface NearableListener {
        void onNearablesDiscovered(java.util.List<Nearable> nearables);
    }

    private NearableListener nearableListener;
    private String scanId;

    public BeaconManager(Context context) {
    }

    public void setNearableListener(NearableListener listener) {
        nearableListener = listener;
    }

    public void connect(ServiceReadyCallback callback) {
        callback.onServiceReady();
    }

    public String startNearableDiscovery() {
        scanId = UUID.randomUUID().toString();
        return scanId;
    }

    public void stopNearableDiscovery(String scanId) {
        if (scanId != null && scanId.equals(this.scanId)) {
            this.scanId = null;
        }
    }

    /** Hands what a scan saw to the listener while discovery runs. */
    public void onNearablesDiscovered(java.util.List<Nearable> nearables) {
        if (scanId != null && nearableListener != null) {
            nearableListener.onNearablesDiscovered(nearables);
        }
    }
}
