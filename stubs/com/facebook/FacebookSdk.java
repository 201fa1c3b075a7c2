// Stand-in for com.facebook.android:facebook-core (FacebookSdk), which needs a Facebook
// application configuration and the network. Only the members the app calls; it keeps the
// application id in memory and sends nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static String applicationId;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized void setApplicationId(String id) {
        applicationId = id;
    }

    public static synchronized void setApplicationName(String name) {
    }

    public static synchronized void setAutoInitEnabled(boolean flag) {
    }

    public static synchronized void setAutoLogAppEventsEnabled(boolean flag) {
    }

    public static synchronized void sdkInitialize(Context applicationContext) {
        // There is no application id check here; the SDK throws FacebookException without one.
        initialized = true;
    }

    // What was recorded.

    public static synchronized String getApplicationId() {
        return applicationId;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
