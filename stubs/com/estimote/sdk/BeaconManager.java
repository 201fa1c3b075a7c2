package com.estimote.sdk;

import android.content.Context;

import java.util.UUID;

/**
 * Stands in for the Estimote SDK 0.x BeaconManager (com.estimote:sdk, no longer served by any
 * registry): connecting calls the service-ready callback at once; discovery runs with a scan id.
 * With no Bluetooth scanner on this platform, no nearable is seen, so the listener is never called.
 */
public class BeaconManager {

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface NearableListener {
        void onNearablesDiscovered(java.util.List<Nearable> nearables);
    }

    private String scanId;

    public BeaconManager(Context context) {
    }

    public void setNearableListener(NearableListener listener) {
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
}
