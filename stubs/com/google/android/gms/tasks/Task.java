// Stands in for Task of com.google.android.gms:play-services-tasks, which comes with the Firebase
// Installations stand-in (see com.google.firebase.installations.FirebaseInstallations): a task that
// is already complete, with its result or its failure; a success listener added to it is called at
// once when it succeeded.
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Called synchronously here, unlike the real Task's main-thread callback.
     */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }
}
