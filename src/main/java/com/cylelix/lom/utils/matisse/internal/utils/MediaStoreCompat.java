package com.cylelix.lom.utils.matisse.internal.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.cylelix.lom.utils.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera side of the picker: the file a photo or video is taken into, shared with the camera
 * app through the capture strategy's FileProvider.
 */
public class MediaStoreCompat {

    private final Context mContext;
    private final CaptureStrategy mCaptureStrategy;
    private Uri mCurrentPhotoUri;
    private String mCurrentPhotoPath;

    public MediaStoreCompat(Context context, CaptureStrategy captureStrategy) {
        mContext = context;
        mCaptureStrategy = captureStrategy;
    }

    /**
     * The intent of the camera app taking a photo (or a video) into a new file, or null when no
     * file can be made.
     */
    public Intent captureIntent(boolean video) {
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        File file;
        try {
            file = createFile(video);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            mCurrentPhotoUri = FileProvider.getUriForFile(mContext, mCaptureStrategy.authority, file);
        } catch (IllegalArgumentException e) {
            // The provider does not share the folder the file is in.
            e.printStackTrace();
            return null;
        }
        mCurrentPhotoPath = file.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private File createFile(boolean video) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String fileName = (video ? "VID_" : "IMG_") + timeStamp + (video ? ".mp4" : ".jpg");
        String type = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        File directory = mContext.getExternalFilesDir(type);
        if (directory == null) {
            directory = new File(mContext.getFilesDir(), type);
        }
        if (mCaptureStrategy.directory != null) {
            directory = new File(directory, mCaptureStrategy.directory);
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        File file = new File(directory, fileName);
        if (!file.createNewFile() && !file.exists()) {
            throw new IOException("Cannot create " + file);
        }
        return file;
    }

    /**
     * The file of a capture started by an earlier instance of the picker.
     */
    public void setCurrentPhoto(Uri uri, String path) {
        mCurrentPhotoUri = uri;
        mCurrentPhotoPath = path;
    }

    public Uri getCurrentPhotoUri() {
        return mCurrentPhotoUri;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }
}
