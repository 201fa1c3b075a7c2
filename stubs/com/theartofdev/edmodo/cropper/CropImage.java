// Stands in for CropImage of com.theartofdev.edmodo:android-image-cropper 2.8.0, which the registry
// does not serve. The library had its own picker chooser and crop screen; this stand-in starts the
// system ones instead: a chooser of camera and gallery apps (request code 200), and the system crop
// action ("com.android.camera.action.CROP", request code 203 when started with start()). The crop
// result is read back from the returned intent: the cropped picture's Uri (the intent data or the
// output extra), the crop rectangle (the size given back, else the size of the cropped file) and
// no rotation.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CropImage {

    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /**
     * Never produced in this stub, since the system crop screen has no such code, whereas the
     * library's crop screen answers with it on failure.
     */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /** The system crop screen's action. */
    public static final String CROP_ACTION = "com.android.camera.action.CROP";

    private static final String EXTRA_OUTPUT_X = "outputX";
    private static final String EXTRA_OUTPUT_Y = "outputY";

    private CropImage() {
    }

    /** Starts a chooser of the camera and gallery apps; the answer comes back with code 200. */
    public static void startPickImageActivity(Activity activity) {
        activity.startActivityForResult(getPickImageChooserIntent(activity), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    /**
     * A chooser over the gallery apps, with the camera apps as extra choices when the camera may be
     * used (see {@link #isExplicitCameraPermissionRequired}); a camera picture is written to
     * {@link #getCaptureImageOutputUri}.
     */
    public static Intent getPickImageChooserIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<Intent> extraIntents = new ArrayList<>();
        if (!isExplicitCameraPermissionRequired(context)) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri outputFileUri = getCaptureImageOutputUri(context);
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(captureIntent, 0)) {
                Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                intent.setPackage(resolveInfo.activityInfo.packageName);
                if (outputFileUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                }
                extraIntents.add(intent);
            }
        }
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        Intent chooser = Intent.createChooser(galleryIntent, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toArray(new Parcelable[0]));
        return chooser;
    }

    /** Where a camera app writes the picture it takes, in the app's external cache. */
    public static Uri getCaptureImageOutputUri(Context context) {
        File directory = context.getExternalCacheDir();
        return directory == null ? null : Uri.fromFile(new File(directory, "pickImageResult.jpeg"));
    }

    /**
     * The picture a pick gave back: the gallery's Uri, or for a camera (no data) the capture file.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        boolean isCamera = data == null || data.getData() == null
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());
        return isCamera ? getCaptureImageOutputUri(context) : data.getData();
    }

    /**
     * Whether the camera may not be started yet: the manifest asks for the camera permission and it
     * has not been granted.
     */
    public static boolean isExplicitCameraPermissionRequired(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && hasPermissionInManifest(context, Manifest.permission.CAMERA)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasPermissionInManifest(Context context, String permissionName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (permission.equalsIgnoreCase(permissionName)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /** Options of the crop screen for a picture. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop's result carried by the intent the crop screen answered with, or null. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null) {
            uri = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        if (uri == null) {
            return null;
        }
        int width = data.getIntExtra(EXTRA_OUTPUT_X, 0);
        int height = data.getIntExtra(EXTRA_OUTPUT_Y, 0);
        if ((width <= 0 || height <= 0) && "file".equals(uri.getScheme()) && uri.getPath() != null) {
            // The size of the cropped file itself, when the crop screen did not say it.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.getPath(), options);
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        }
        return new ActivityResult(uri, new Rect(0, 0, width, height), 0);
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        private boolean autoZoomEnabled = true;
        private boolean allowFlipping = true;
        private Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
        private int outputCompressQuality = 90;
        private int requestedWidth;
        private int requestedHeight;
        private int aspectRatioX;
        private int aspectRatioY;
        @DrawableRes
        private int cropMenuCropButtonIcon;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        public ActivityBuilder setAutoZoomEnabled(boolean autoZoomEnabled) {
            this.autoZoomEnabled = autoZoomEnabled;
            return this;
        }

        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            this.allowFlipping = allowFlipping;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat outputCompressFormat) {
            this.outputCompressFormat = outputCompressFormat;
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int outputCompressQuality) {
            this.outputCompressQuality = outputCompressQuality;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            this.requestedWidth = width;
            this.requestedHeight = height;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonIcon(@DrawableRes int cropMenuCropButtonIcon) {
            this.cropMenuCropButtonIcon = cropMenuCropButtonIcon;
            return this;
        }

        /**
         * The system crop intent for the picture: the output goes to a cache file and the output
         * size, aspect ratio and format follow the options. Guidelines, zoom, flipping and the menu
         * icon belong to the library's own screen and have no system equivalent.
         */
        public Intent getIntent(Context context) {
            Intent intent = new Intent(CROP_ACTION);
            intent.setDataAndType(source, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("circleCrop", cropShape == CropImageView.CropShape.OVAL ? "true" : null);
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                intent.putExtra("aspectX", aspectRatioX);
                intent.putExtra("aspectY", aspectRatioY);
            }
            if (requestedWidth > 0 && requestedHeight > 0) {
                intent.putExtra(EXTRA_OUTPUT_X, requestedWidth);
                intent.putExtra(EXTRA_OUTPUT_Y, requestedHeight);
                intent.putExtra("scale", true);
            }
            intent.putExtra("outputFormat", outputCompressFormat.name());
            intent.putExtra("outputQuality", outputCompressQuality);
            intent.putExtra("return-data", false);
            File directory = context.getCacheDir();
            String extension = outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(directory, "cropped" + System.currentTimeMillis() + extension)));
            return intent;
        }

        /** Starts the crop screen; the answer comes back with code 203. */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** A crop's outcome: the cropped picture, the crop rectangle and the rotation applied. */
    public static final class ActivityResult {
        private final Uri uri;
        private final Rect cropRect;
        private final int rotation;

        ActivityResult(Uri uri, Rect cropRect, int rotation) {
            this.uri = uri;
            this.cropRect = cropRect;
            this.rotation = rotation;
        }

        public Uri getUri() {
            return uri;
        }

        public Rect getCropRect() {
            return cropRect;
        }

        public int getRotation() {
            return rotation;
        }
    }
}
