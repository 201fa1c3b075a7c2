// Stand-in for com.google.firebase:firebase-crashlytics (FirebaseCrashlytics), which needs a
// google-services configuration and the network. Only the members the app calls; it keeps the log
// and the user id in memory and sends nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private final List<String> logs = new ArrayList<>();
    private String userId;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    /**
     * Custom keys, the collection switch and exceptions are all ignored here, unlike the SDK.
     */
    public synchronized void setCustomKey(String key, String value) {
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized void recordException(Throwable throwable) {
    }

    public synchronized void log(String message) {
        logs.add(message);
    }

    // What was recorded.

    public synchronized List<String> getLogs() {
        return Collections.unmodifiableList(new ArrayList<>(logs));
    }

    public synchronized String getUserId() {
        return userId;
    }
}
