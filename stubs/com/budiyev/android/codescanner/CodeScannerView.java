// Stands in for com.budiyev.android:code-scanner (CodeScannerView): the frame the camera preview
// would fill, with its autofocus and flash buttons' visibility.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    private boolean autoFocusButtonVisible = true;
    private boolean flashButtonVisible = true;
    private CodeScanner codeScanner;

    public CodeScannerView(Context context) { this(context, null); }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * This flag and the flash one are only stored, since this view draws no buttons, unlike the
     * library's view.
     */
    public void setAutoFocusButtonVisible(boolean visible) { autoFocusButtonVisible = visible; }

    public void setFlashButtonVisible(boolean visible) { flashButtonVisible = visible; }

    /** The scanner showing its preview in this view, once one is made on it. */
    public CodeScanner getCodeScanner() { return codeScanner; }

    void setCodeScanner(CodeScanner scanner) { codeScanner = scanner; }
}
