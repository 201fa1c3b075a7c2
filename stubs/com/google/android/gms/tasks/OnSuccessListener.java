// Stands in for OnSuccessListener of com.google.android.gms:play-services-tasks, which comes with the
// Firebase Installations stand-in (see com.google.firebase.installations.FirebaseInstallations).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
