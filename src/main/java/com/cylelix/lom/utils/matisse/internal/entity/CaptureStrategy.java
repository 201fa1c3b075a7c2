package com.cylelix.lom.utils.matisse.internal.entity;

/**
 * Where a photo or video taken from the picker is saved: the FileProvider authority that shares it
 * with the camera app, and the folder (under the app's pictures or movies, or public ones when
 * isPublic) it goes in.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority) {
        this(isPublic, authority, null);
    }

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
