// Stand-in for com.google.firebase:firebase-installations (FirebaseInstallations), which needs a
// google-services configuration (an initialised FirebaseApp) and the network. Only the members the
// app calls. Without a Firebase project no installation token can be had, so getToken gives a task
// that failed (its success listeners are not called).
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

public final class FirebaseInstallations {
    private static FirebaseInstallations instance;

    private FirebaseInstallations() {
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations();
        }
        return instance;
    }

    /**
     * forceRefresh is ignored, and every call fails.
     */
    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        return Task.forException(new IllegalStateException("No Firebase project is configured"));
    }
}
