// Stands in for com.budiyev.android:code-scanner (CodeScanner), which no registry here serves. With
// no camera on this platform, a code is given to the scanner through decode(text); while the
// preview runs, it is delivered to the decode callback as a zxing Result, once (single scan mode).
package com.budiyev.android.codescanner;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collections;
import java.util.List;

public final class CodeScanner {
    private List<BarcodeFormat> formats = Collections.singletonList(BarcodeFormat.QR_CODE);
    private boolean autoFocusEnabled = true;
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;
    private boolean previewActive;

    public CodeScanner(Activity activity, CodeScannerView view) {
        view.setCodeScanner(this);
    }

    public List<BarcodeFormat> getFormats() { return formats; }

    public void setFormats(List<BarcodeFormat> formats) { this.formats = formats; }

    public boolean isAutoFocusEnabled() { return autoFocusEnabled; }

    public void setAutoFocusEnabled(boolean enabled) { autoFocusEnabled = enabled; }

    public AutoFocusMode getAutoFocusMode() { return autoFocusMode; }

    public void setAutoFocusMode(AutoFocusMode mode) { autoFocusMode = mode; }

    public DecodeCallback getDecodeCallback() { return decodeCallback; }

    public void setDecodeCallback(DecodeCallback callback) { decodeCallback = callback; }

    public ErrorCallback getErrorCallback() { return errorCallback; }

    public void setErrorCallback(ErrorCallback callback) { errorCallback = callback; }

    public void startPreview() { previewActive = true; }

    public void releaseResources() { previewActive = false; }

    /** A QR code seen by the preview: delivered if the preview runs and QR codes are looked for. */
    public boolean decode(String text) {
        if (!previewActive || decodeCallback == null || !formats.contains(BarcodeFormat.QR_CODE)) {
            return false;
        }
        previewActive = false;
        // The callback runs on the thread that calls decode; the library calls it on a background
        // thread.
        decodeCallback.onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return true;
    }
}
