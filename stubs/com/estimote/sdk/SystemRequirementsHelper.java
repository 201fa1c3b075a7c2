package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * Stands in for the Estimote SDK 0.x SystemRequirementsHelper (com.estimote:sdk, no longer served
 * by any registry).
 */
public class SystemRequirementsHelper {

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
