package com.cylelix.lom.dialogs.views;

import android.graphics.drawable.Drawable;

/**
 * A screen shown inside a dialog container: the container reads the picto of the displayed screen
 * from it (a Lottie animation first, then an asset path, a vector resource or a drawable).
 */
public interface DialogView {

    /** The Lottie raw resource of the picto, or -1 for none. */
    int getIconLottieResourceID();

    /**
     * True when the picto is a Lottie animation. This source is checked before the path, vector
     * and drawable.
     */
    boolean isLottie();

    /** A ready drawable for the picto, or null. */
    Drawable getIconDrawable();

    /** An asset path for the picto, or null. */
    String getIconStaticPath();

    /** A vector drawable resource for the picto, or -1 for none. */
    int getIconVectorResourceID();

    /** Called when the screen becomes the displayed one. */
    void notifyIsShown();
}
