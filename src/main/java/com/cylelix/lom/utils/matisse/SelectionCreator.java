package com.cylelix.lom.utils.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cylelix.lom.utils.matisse.engine.ImageEngine;
import com.cylelix.lom.utils.matisse.internal.entity.CaptureStrategy;
import com.cylelix.lom.utils.matisse.internal.entity.SelectionSpec;
import com.cylelix.lom.utils.matisse.ui.MatisseActivity;

import java.util.Set;

/**
 * The options of a picker being opened (see Matisse.choose); forResult opens it.
 */
public final class SelectionCreator {

    private final Matisse mMatisse;
    private final SelectionSpec mSelectionSpec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        mMatisse = matisse;
        mSelectionSpec = SelectionSpec.getCleanInstance();
        mSelectionSpec.mimeTypeSet = mimeTypes;
        mSelectionSpec.mediaTypeExclusive = mediaTypeExclusive;
    }

    /**
     * Only the media of the chosen types are listed.
     */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        mSelectionSpec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    /**
     * The picked media show their order.
     */
    public SelectionCreator countable(boolean countable) {
        mSelectionSpec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mSelectionSpec.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * Offers to take a photo and/or a video with the camera (needs a captureStrategy).
     */
    public SelectionCreator capture(boolean capturePhoto, boolean captureVideo) {
        mSelectionSpec.capturePhoto = capturePhoto;
        mSelectionSpec.captureVideo = captureVideo;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        mSelectionSpec.originalable = enable;
        return this;
    }

    /**
     * The largest original media accepted, in MB.
     */
    public SelectionCreator maxOriginalSize(int size) {
        mSelectionSpec.originalMaxSize = size;
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        mSelectionSpec.autoHideToolbar = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mSelectionSpec.captureStrategy = captureStrategy;
        return this;
    }

    /**
     * The orientation of the picker (an ActivityInfo.SCREEN_ORIENTATION_* value).
     */
    public SelectionCreator restrictOrientation(int orientation) {
        mSelectionSpec.orientation = orientation;
        return this;
    }

    /**
     * The width wished for the grid's cells, in pixels; the number of columns follows from it.
     */
    public SelectionCreator gridExpectedSize(int size) {
        mSelectionSpec.gridExpectedSize = size;
        return this;
    }

    /**
     * The size of the thumbnails relative to their cell, from 0 (excluded) to 1.
     */
    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        mSelectionSpec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mSelectionSpec.imageEngine = imageEngine;
        return this;
    }

    /**
     * Opens the picker; its answer comes to the activity (or fragment) with requestCode.
     */
    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = mMatisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
