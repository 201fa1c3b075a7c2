// Stands in for com.budiyev.android:code-scanner (AutoFocusMode).
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    SAFE,
    CONTINUOUS
}
