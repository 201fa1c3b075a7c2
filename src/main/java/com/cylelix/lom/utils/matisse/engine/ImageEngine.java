package com.cylelix.lom.utils.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads the pictures of the picker.
 */
public interface ImageEngine {

    /**
     * Shows the thumbnail of the media at uri, resize pixels square, with placeholder meanwhile.
     */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /**
     * Shows the picture at uri, at most resizeX by resizeY.
     */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    boolean supportAnimatedGif();
}
