package com.estimote.sdk;

import android.content.Context;

/**
 * Stands in for the Estimote SDK 0.x EstimoteSDK (com.estimote:sdk, no longer served by any
 * registry): keeps the application id and token the cloud services would use.
 */
public class EstimoteSDK {
    private static String appId;
    private static String appToken;

    public static void initialize(Context context, String appId, String appToken) {
        EstimoteSDK.appId = appId;
        EstimoteSDK.appToken = appToken;
    }
}
