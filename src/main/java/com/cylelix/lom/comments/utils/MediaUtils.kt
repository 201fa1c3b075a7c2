/*
 * Picks, captures, crops and compresses media for a comment, then hands the result to the comment
 * input as an AddCommentMediaDataEvent on EventBus. Each flow first checks runtime permissions
 * with Dexter and then launches an activity for a result. The host activity sends that result back
 * to handleMatisseData, openCropperAfterImageCapture, sendPictureUriToCommentInputView or
 * sendVideoUriToCommentInputView. Images go through the cropper, and videos are converted with
 * progress reported through dialog events. Camera output and the later result lookup share fixed
 * file names in the external cache directory, and all delayed work runs on the single HANDLER.
 */
package com.cylelix.lom.comments.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Handler
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import com.daasuu.mp4compose.composer.Mp4Composer
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.cylelix.framework.platform.IntentUtils
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.ImageMediaData
import com.cylelix.lom.comments.model.VideoMediaData
import com.cylelix.lom.dialogs.comment.CommentProgressDialogFragment
import com.cylelix.lom.events.CommentProgressDialogCancelEvent
import com.cylelix.lom.events.CommentProgressDialogDismissEvent
import com.cylelix.lom.events.CommentProgressDialogProgressEvent
import com.cylelix.lom.events.comments.AddCommentMediaDataEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.matisse.Matisse
import com.cylelix.lom.utils.matisse.MimeType
import com.cylelix.lom.utils.matisse.engine.impl.GlideEngine
import com.cylelix.lom.utils.matisse.internal.entity.CaptureStrategy
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.karumi.dexter.listener.single.PermissionListener
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileNotFoundException
import java.net.URI

object MediaUtils {
    /**
     * The constants tag which flow an activity result belongs to: chooseOrCapturePicture,
     * chooseOrCaptureVideo and startCropImageActivity pass them when launching, and the host
     * activity compares them to pick the matching handler.
     */
    const val ADD_COMMENT_PICTURE_REQUEST_CODE = 54268
    const val CROP_COMMENT_PICTURE_REQUEST_CODE = 54269
    const val ADD_COMMENT_VIDEO_REQUEST_CODE = 54270
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes MediaUtils,
     * so every post and postDelayed below runs on that thread.
     */
    private val HANDLER = Handler()

    @SuppressLint("CheckResult")
    fun matissePicker(context: Context, allowedMimeTypes: Set<MimeType>, capturePhoto: Boolean, captureVideo: Boolean) {
        // The context must be an Activity, or the cast throws ClassCastException; storage and
        // camera permissions are requested together in one check.
        Dexter.withActivity(context as Activity)
            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
            .withListener(object : MultiplePermissionsListener {
                @SuppressLint("CheckResult")
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // onPermissionsChecked runs whether the permissions were granted or denied, so
                    // the picker always opens: single selection, one media type, portrait only.
                    val selectFilesIntent = Matisse.from(context as Activity)
                        .choose(allowedMimeTypes, false)
                        .countable(false)
                        .captureStrategy(CaptureStrategy(false, "${context.packageName}.fileproviderlegacy", null))
                        .maxSelectable(1)
                        .gridExpectedSize(context
                                .resources
                                .getDimensionPixelSize(R.dimen.matisse_grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(GlideEngine())
                        .showSingleMediaType(true)
                        .originalEnable(false)
                        .maxOriginalSize(10)
                        .autoHideToolbarOnSingleTap(true)
                    // The capture tile is added only when a report exists and CAMERA is not among
                    // its denials; a null report makes the comparison null rather than true, so
                    // capture stays off.
                    if (report?.deniedPermissionResponses?.none { it.permissionName == Manifest.permission.CAMERA } == true) {
                        selectFilesIntent.capture(capturePhoto, captureVideo)
                    }
                    selectFilesIntent.forResult(56789)
                }

                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                    // Continuing without a custom rationale lets the system permission dialog
                    // appear again.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * The action string decides the camera intent, the gallery MIME type and the cache file name
     * used for this flow.
     */
    fun chooseOrCaptureVideo(activity: Activity) {
        MediaUtils.chooseOrCapture(activity, MediaStore.ACTION_VIDEO_CAPTURE, ADD_COMMENT_VIDEO_REQUEST_CODE)
    }

    fun chooseOrCapturePicture(activity: Activity) {
        MediaUtils.chooseOrCapture(activity, MediaStore.ACTION_IMAGE_CAPTURE, ADD_COMMENT_PICTURE_REQUEST_CODE)
    }

    @SuppressLint("CheckResult")
    private fun chooseOrCapture(activity: Activity, action: String, requestCode: Int) {
        // Only CAMERA is checked; ChooseOrCapturePermissionListener opens the chooser on grant and
        // does nothing on denial.
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(ChooseOrCapturePermissionListener(activity, action, requestCode))
            .check()
    }

    private fun executeChooseOrCapture(activity: Activity, action: String, requestCode: Int) {
        val allIntents = ArrayList<Intent>()
        val packageManager = activity.packageManager

        // Camera apps are offered only when CropImage reports that no explicit camera permission
        // is required; otherwise the chooser lists gallery apps alone.
        if (!CropImage.isExplicitCameraPermissionRequired(activity)) {
            allIntents.addAll(getCameraIntents(activity, packageManager, action))
        }
        getGalleryIntents(packageManager, action, false).let {
            allIntents.addAll(it)
        }

        // A chooser needs one primary intent, so the last collected intent takes that role and the
        // rest become EXTRA_INITIAL_INTENTS. For example, two camera apps and one gallery app make
        // the gallery intent primary and list both cameras; with no apps at all, an empty Intent
        // is used.
        val captureIntent = if (allIntents.isEmpty())
                    Intent()
                else
                    allIntents.removeAt(allIntents.size - 1)
        val chooser = Intent.createChooser(captureIntent, activity.getString(R.string.pick_image_intent_chooser_title))
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toTypedArray<Parcelable>())

        // The request code passed here is the one the host activity receives back, which routes
        // the result to the picture or video handler.
        IntentUtils.executeIntentForResultIfAvailable(activity, chooser, requestCode)
    }

    private fun getCameraIntents(context: Context, packageManager: PackageManager, action: String) : List<Intent> {
        val allIntents = ArrayList<Intent>()
        val outputFileUri = getCaptureOutputUri(context, action)
        val captureIntent = Intent(action)
        // One explicit intent is made per camera activity, and each sets EXTRA_OUTPUT to the same
        // cache file, so whichever app the user picks writes where getPickImageResultUri later
        // looks.
        val listCam = packageManager.queryIntentActivities(captureIntent, 0)
        for (res in listCam) {
            val intent = Intent(captureIntent)
            intent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
            intent.setPackage(res.activityInfo.packageName)
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
            }
            allIntents.add(intent)
        }
        return allIntents
    }

    private fun getGalleryIntents(packageManager: PackageManager, action: String, includeDocuments: Boolean) : List<Intent> {
        val allIntents = ArrayList<Intent>()
        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
        galleryIntent.type = when (action) {
            MediaStore.ACTION_IMAGE_CAPTURE -> "image/*"
            MediaStore.ACTION_VIDEO_CAPTURE -> "video/*"
            else -> "*/*"
        }
        val listGallery = packageManager.queryIntentActivities(galleryIntent, 0)
        for (res in listGallery) {
            val intent = Intent(galleryIntent)
            intent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
            intent.setPackage(res.activityInfo.packageName)
            allIntents.add(intent)
        }

        // remove documents intent
        if (!includeDocuments) {
            // Only the first DocumentsActivity entry is removed, and the loop breaks right after
            // remove so it never keeps iterating a list it has just changed, which would throw
            // ConcurrentModificationException.
            for (intent in allIntents) {
                if (intent.component!!.className == "com.android.documentsui.DocumentsActivity") {
                    allIntents.remove(intent)
                    break
                }
            }
        }
        return allIntents
    }

    /**
     * Returns a fixed file in the external cache, image.jpeg or video.mp4 by action, so each new
     * capture overwrites the previous one. The result is null when externalCacheDir is null or the
     * action is neither capture action.
     */
    private fun getCaptureOutputUri(context: Context, action: String): Uri? {
        val outputFileUri: Uri? = null
        context.externalCacheDir?.let {
            return when (action) {
                MediaStore.ACTION_IMAGE_CAPTURE -> {
                    Uri.fromFile(File(it.path, "image.jpeg"))
                }
                MediaStore.ACTION_VIDEO_CAPTURE -> {
                    Uri.fromFile(File(it.path, "video.mp4"))
                }
                else -> null
            }
        }
        return outputFileUri
    }

    /**
     * Opens the CropImageActivity with the picked or captured image when the result is OK.
     */
    fun openCropperAfterImageCapture(activity: Activity, resultCode: Int, data: Intent?) {
        // The URI is resolved before the result code is checked but is only used when the result
        // is RESULT_OK.
        val imageUri = getPickImageResultUri(activity, data, MediaStore.ACTION_IMAGE_CAPTURE)
        if (resultCode == Activity.RESULT_OK) {
            openCropperAfterImageCapture(activity, imageUri)
        }
    }

    @SuppressLint("CheckResult")
    fun openCropperAfterImageCapture(activity: Activity, imageUri: Uri?) {
        // READ_EXTERNAL_STORAGE must be granted before the cropper opens;
        // CropImagePermissionListener starts it on grant.
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(CropImagePermissionListener(activity, imageUri))
                .check()
    }

    private fun getPickImageResultUri(context: Context, data: Intent?, action: String): Uri? {
        // A result counts as a camera capture when it has no data URI or its action is a capture
        // action. In that case the fixed cache file for the action is returned; otherwise the
        // picked URI is returned.
        val isCamera = data?.data == null || data.action in listOf(MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE)
        return if (isCamera) getCaptureOutputUri(context, action) else data!!.data
    }

    /**
     * Start crop image activity for the given image.
     */
    internal fun startCropImageActivity(activity: Activity, imageUri: Uri?) {
        // A null URI ends the flow without any message.
        if (imageUri == null) return
        // The cropper writes a JPEG at quality 90 with a requested size of 2000 by 2000 and no
        // flipping; its result comes back under CROP_COMMENT_PICTURE_REQUEST_CODE for
        // sendPictureUriToCommentInputView.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAutoZoomEnabled(true)
                .setAllowFlipping(false)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setOutputCompressQuality(90)
                .setRequestedSize(2000, 2000)
                .setCropMenuCropButtonIcon(R.drawable.ic_done)
                .getIntent(activity)
                .let {
                    IntentUtils.executeIntentForResultIfAvailable(activity, it, CROP_COMMENT_PICTURE_REQUEST_CODE)
                }
    }

    fun sendPictureUriToCommentInputView(resultCode: Int, data: Intent?) {
        val result = CropImage.getActivityResult(data)
        if (result != null && result.uri != null && resultCode == Activity.RESULT_OK) {
            // The crop rectangle is measured before rotation, so a 90 or 270 degree rotation swaps
            // the sides. For example, a 1200 by 800 rectangle rotated 90 is reported as 800 wide
            // and 1200 high.
            var size = Point(result.cropRect.width(), result.cropRect.height())
            if (result.rotation == 90 || result.rotation == 270) {
                size = Point(result.cropRect.height(), result.cropRect.width())
            }

            // The cropped file serves as both the media and the thumbnail URL.
            val mediaData = ImageMediaData(
                    mediaURL = result.uri.toString(),
                    thumbnailURL = result.uri.toString(),
                    mediaWidth = size.x,
                    mediaHeight = size.y)
            // 1 sec delay
            HANDLER.postDelayed({ EventBus.getDefault().post(AddCommentMediaDataEvent(mediaData)) }, 1000)
        }
    }

    fun sendVideoUriToCommentInputView(context: Context, resultCode: Int, data: Intent?) {
        // Without a resolvable URI the method returns before the result code is even checked.
        val inputVideoUri = getPickImageResultUri(context, data, MediaStore.ACTION_VIDEO_CAPTURE) ?: return

        if (resultCode == Activity.RESULT_OK) {
            sendVideoUriToCommentInputView(context, inputVideoUri)
        }
    }

    /**
     * Converts the video into outputVideoUri with the converter from
     * com.cylelix.lom.utils.media.MediaUtils. It shows a cancelable progress dialog and posts
     * VideoMediaData once the conversion completes. For example, a file URI for /a/b/clip.mp4
     * produces /a/b/compressed_clip.mp4.
     */
    fun sendVideoUriToCommentInputView(context: Context, inputVideoUri: Uri) {
        // A content URI cannot be written as a plain file, so the converted video goes to the
        // fixed cache file video.mp4. A file URI gets a separate output file beside the input.
        val outputVideoUri = if (inputVideoUri.scheme == ContentResolver.SCHEME_CONTENT)
                getCaptureOutputUri(context, MediaStore.ACTION_VIDEO_CAPTURE)
            else
                Uri.fromFile(File(File(inputVideoUri.path).parent, "compressed_${inputVideoUri.lastPathSegment}"))

        try {
            // openFileDescriptor works for both content and file URIs; a missing source throws
            // FileNotFoundException, which the catch below turns into an alert, while a null
            // descriptor skips the conversion silently.
            val pfd = context.contentResolver.openFileDescriptor(inputVideoUri, "r")
            if (pfd != null) {
                val inputStream = pfd.fileDescriptor
                val outputFile = File(URI.create(outputVideoUri.toString()))
                // The parent directories and an empty output file are created before conversion;
                // createNewFile leaves an existing file in place, so an earlier video.mp4 is
                // simply overwritten.
                outputFile.parentFile?.mkdirs()
                outputFile.createNewFile()

                val inputSize = com.cylelix.lom.utils.media.MediaUtils.retrieveVideoRealSize(context, inputVideoUri)
                val duration = com.cylelix.lom.utils.media.MediaUtils.retrieveVideoDuration(context, inputVideoUri)
                // 720 is passed as the maximum edge to computeVideoSize, whose pair result
                // supplies the output width and height.
                val maxEdge = 720

                val outputSize = com.cylelix.lom.utils.media.MediaUtils.computeVideoSize(inputSize, maxEdge)
                // convertVideo only prepares the conversion; it starts later through start() on
                // the handler, and its callbacks are turned into progress dialog events.
                val listener = com.cylelix.lom.utils.media.MediaUtils.convertVideo(inputStream, outputFile.absolutePath, outputSize.first.toInt(), outputSize.second.toInt(), object : Mp4Composer.Listener {
                    override fun onProgress(progress: Double) {
                        postEvent(CommentProgressDialogProgressEvent(progress))
                    }

                    // The posted data carries the output dimensions rather than the input ones,
                    // together with the duration read from the input before conversion.
                    override fun onCompleted() {
                        val data = VideoMediaData(mediaURL = outputVideoUri.toString(),
                                                thumbnailURL = null,
                                                mediaWidth = outputSize.first.toInt(),
                                                mediaHeight = outputSize.second.toInt(),
                                                mediaDuration = duration)
                        // 0,4 sec delay
                        HANDLER.postDelayed({ EventBus.getDefault().post(AddCommentMediaDataEvent(data)) }, 400)
                        // The dialog is dismissed at once, while the media event itself arrives
                        // 400 ms later through HANDLER.
                        postEvent(CommentProgressDialogDismissEvent())
                    }

                    override fun onCanceled() {
                        // Cancellation posts a cancel event instead of a dismiss event, so the
                        // dialog side can tell a user abort from completion.
                        postEvent(CommentProgressDialogCancelEvent())
                    }

                    override fun onFailed(exception: Exception) {
                        // On failure the dialog is dismissed first, and then the user sees the
                        // compress error alert.
                        postEvent(CommentProgressDialogDismissEvent())
                        AlertsUtils.alertError(localized("alert.error.comment.compressVideo"))
                    }
                })

                // Starting the conversion and showing the dialog happen together on the handler
                // thread; the composer returned by start() is what the dialog's click listener
                // cancels, which leads to onCanceled.
                HANDLER.post {
                    val composer = listener.start()
                    val dialogFragment = CommentProgressDialogFragment.newInstanceSendMedia(localized("popup.comment.compressVideo.title"), localized("popup.comment.compressVideo.message"))
                    dialogFragment.setLottiePicto(R.raw.animation_gear)
                    dialogFragment.setOnClickListener(View.OnClickListener {
                        composer.cancel()
                    })
                    NavigationUtils.showDialogFragment(dialogFragment)
                }
            }
        } catch (e: FileNotFoundException) {
            // Only FileNotFoundException is caught here; any other exception from this block
            // propagates to the caller.
            e.printStackTrace()
            AlertsUtils.alertError(localized("alert.error.comment.compressVideo"))
        }
    }

    /**
     * Only the first selected item is used, which matches maxSelectable(1) in matissePicker; a
     * non-OK result or an empty selection does nothing.
     */
    fun handleMatisseData(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val uriList = Matisse.obtainResult(data)
            val pathList = Matisse.obtainPathResult(data)
            if (uriList.isNotEmpty()) {
                val filename = pathList.first()
                // The file type is decided by the path suffix alone: a path ending in .mp4 is
                // converted as video, and any other file goes to the image cropper.
                if (filename.endsWith(".mp4")) {
                    HANDLER.postDelayed({
                        sendVideoUriToCommentInputView(context as Activity, uriList.first())
                    }, 300)
                } else {
                    HANDLER.postDelayed({
                        openCropperAfterImageCapture(context as Activity, uriList.first())
                    }, 10)
                }
            }
        }
    }

    /**
     * Keeps the launch arguments until Dexter calls back, then opens the chooser with them on
     * grant.
     */
    private class ChooseOrCapturePermissionListener(private val activity: Activity,
                                                    private val action: String,
                                                    private val requestCode: Int) : PermissionListener {

        override fun onPermissionGranted(response: PermissionGrantedResponse?) = executeChooseOrCapture(activity, action, requestCode)

        override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
            // The rationale is shown as a settings confirmation alert, and the request continues
            // only from its callback.
            AlertsUtils.alertConfirmSettings(localized("app.name"), localized("alert.permission.required.camera"), callback =  {
                token?.continuePermissionRequest()
            })
        }

        /**
         * Denial is ignored, so no chooser opens and no message is shown.
         */
        override fun onPermissionDenied(response: PermissionDeniedResponse?) {}
    }

    private class CropImagePermissionListener(private val activity: Activity,
                                              private val imageUri: Uri?) : PermissionListener {

        /**
         * The cropper starts only once storage read permission is granted; denial leaves the
         * picked image unused.
         */
        override fun onPermissionGranted(response: PermissionGrantedResponse?) = startCropImageActivity(activity, imageUri)

        override fun onPermissionDenied(response: PermissionDeniedResponse?) {}

        override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
            AlertsUtils.alertConfirmSettings(localized("app.name"), localized("alert.permission.required.crop"), callback =  {
                token?.continuePermissionRequest()
            })
        }
    }
}
