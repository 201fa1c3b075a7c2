package com.cylelix.lom.utils.avatar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.DisposableManager
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.AvatarUpdatedEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.wsTom.services.api.UserProfile
import com.facebook.drawee.backends.pipeline.Fresco
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * The learner's new avatar, after the picture chooser (opened on ChangeAvatarEvent): the picture
 * picked or taken is cropped to a square, then sent to the platform as the learner's avatar; the
 * profile is read again and AvatarUpdatedEvent posted. AbstractMainActivity hands the results of
 * the chooser (processImagePickedOrCaptured) and of the crop (processAvatarCropped) here.
 */
object AvatarManager {

    /**
     * Edge in pixels of the square picture the crop screen is asked for.
     */
    private const val AVATAR_SIZE = 512
    /**
     * A fixed name, so each new avatar overwrites the previous copy in the cache instead of adding
     * a file.
     */
    private const val AVATAR_FILE_NAME = "avatar.jpg"

    /**
     * Opens the crop screen on the picture the chooser gave.
     */
    @JvmStatic
    fun processImagePickedOrCaptured(activity: Activity, resultCode: Int, data: Intent?) {
        // A cancelled chooser ends here quietly, with no alert.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Null when the result carries no picture; the crop screen is not opened then.
        val imageUri = CropImage.getPickImageResultUri(activity, data) ?: return
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(1, 1)
                .setAllowFlipping(false)
                .setRequestedSize(AVATAR_SIZE, AVATAR_SIZE)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setOutputCompressQuality(90)
                .setCropMenuCropButtonIcon(R.drawable.ic_done)
                .start(activity)
    }

    /**
     * Sends the cropped picture as the learner's avatar.
     */
    @JvmStatic
    fun processAvatarCropped(activity: Activity, resultCode: Int, data: Intent?) {
        // The crop error code is tested before RESULT_OK. It is the only result that shows an
        // alert; a cancel returns silently.
        if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            AlertsUtils.alertError("alert.error.avatar.crop".localized())
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        val croppedUri = CropImage.getActivityResult(data)?.uri ?: return
        // uploadAvatar takes a File, so the cropped picture behind the URI is first copied into
        // the cache.
        val picture = copyToCache(activity, croppedUri)
        if (picture == null) {
            AlertsUtils.alertError("alert.error.avatar.crop".localized())
            return
        }
        // The subscription is handed over only when the activity is a DisposableManager; otherwise
        // nothing keeps it.
        val disposable = uploadAvatar(activity, picture)
        (activity as? DisposableManager)?.manageObservable(disposable)
    }

    /**
     * Sends picture as the learner's avatar, then reads the profile again.
     */
    @JvmStatic
    fun uploadAvatar(context: Context, picture: File): Disposable {
        // Hidden in doFinally below, so the dialog goes away after success, error or disposal
        // alike.
        DialogUtils.sharedInstance().showBlockingProcessing(context, "globals.loading".localized())
        // The profile is read again only after the upload succeeds; a failure of either step
        // reaches onError.
        return UserProfile.uploadAvatar(picture)
                .flatMap { UserProfile.refresh(null) }
                .doFinally { DialogUtils.sharedInstance().hideBlockingProcessing(context) }
                .subscribeBy(
                        onNext = {
                            // The same address now gives the new picture.
                            Learner.currentLearner().avatarImageDownloadUrl?.let { url ->
                                Fresco.getImagePipeline().evictFromCache(Uri.parse(url))
                            }
                            EventsTrackingManager.trackEvent("AvatarUpdated", "Profile", null, false)
                            EventBus.getDefault().post(AvatarUpdatedEvent())
                        },
                        onError = {
                            LogUtils.e("uploadAvatar ON ERROR : ${it.message}")
                            AlertsUtils.networkError()
                        })
    }

    /**
     * Returns null when the resolver gives no stream or the copy throws. The caller then shows the
     * crop error.
     */
    private fun copyToCache(context: Context, uri: Uri): File? {
        return try {
            val file = File(context.cacheDir, AVATAR_FILE_NAME)
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
            } ?: return null
            file
        } catch (e: Exception) {
            LogUtils.e("avatar copy : ${e.message}")
            null
        }
    }
}
