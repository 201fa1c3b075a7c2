package com.cylelix.lom.utils.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.cylelix.lom.utils.matisse.MimeType;
import com.cylelix.lom.utils.matisse.engine.ImageEngine;
import com.cylelix.lom.utils.matisse.engine.impl.GlideEngine;

import java.util.Set;

/**
 * The options of the picker being opened (set by SelectionCreator, read by MatisseActivity).
 */
public final class SelectionSpec {

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public boolean countable;
    public int maxSelectable;
    public boolean capturePhoto;
    public boolean captureVideo;
    public CaptureStrategy captureStrategy;
    public int orientation;
    public int gridExpectedSize;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public boolean originalable;
    public int originalMaxSize;
    public boolean autoHideToolbar;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        SelectionSpec selectionSpec = getInstance();
        selectionSpec.reset();
        return selectionSpec;
    }

    private void reset() {
        mimeTypeSet = null;
        mediaTypeExclusive = true;
        showSingleMediaType = false;
        countable = false;
        maxSelectable = 1;
        capturePhoto = false;
        captureVideo = false;
        captureStrategy = null;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        gridExpectedSize = 0;
        thumbnailScale = 0.5f;
        imageEngine = new GlideEngine();
        originalable = false;
        originalMaxSize = Integer.MAX_VALUE;
        autoHideToolbar = false;
    }

    public boolean capture() {
        return (capturePhoto || captureVideo) && captureStrategy != null;
    }

    private static final class InstanceHolder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();
    }
}
