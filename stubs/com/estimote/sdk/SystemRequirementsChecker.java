package com.estimote.sdk;

import android.content.Context;

import java.util.EnumSet;

/**
 * Stands in for the Estimote SDK 0.x SystemRequirementsChecker (com.estimote:sdk, no longer served
 * by any registry): tells the callback which requirements of beacon scanning are missing.
 */
public class SystemRequirementsChecker {

    public enum Requirement {
        BLUETOOTH_DISABLED
    }

    public interface Callback {
        void onRequirementsMissing(EnumSet<Requirement> requirements);
    }

    public static void check(Context context, Callback callback) {
        EnumSet<Requirement> missing = EnumSet.noneOf(Requirement.class);
        // Only Bluetooth is checked here; the SDK also checks location.
        if (!SystemRequirementsHelper.isBluetoothEnabled(context)) {
            missing.add(Requirement.BLUETOOTH_DISABLED);
        }
        callback.onRequirementsMissing(missing);
    }
}
