// Stands in for com.budiyev.android:code-scanner (ErrorCallback).
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Throwable thrown);
}
