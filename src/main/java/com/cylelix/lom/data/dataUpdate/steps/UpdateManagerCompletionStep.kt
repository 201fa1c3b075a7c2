/*
 * Runs the last step of a training update. It first replaces the training's assets folder with the
 * downloaded temp folder, then finishes progress sync. If the user is logged in, the user profile
 * and then the training progress are refreshed, and completion or failure is reported from those
 * async results. If not, the progress is marked as synced in Realm and the step completes at once.
 */
package com.cylelix.lom.data.dataUpdate.steps

import com.cylelix.framework.utils.FileUtils
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingUpdate
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.lom.wsTom.services.api.UserProfile
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.io.File

class UpdateManagerCompletionStep(
    update: TrainingUpdate,
    private val assetsManager: AssetsManager
) : UpdateManagerStep(update) {

    private val tempDownloadFolder: File = update.downloadFolder()
    private val training: Training = update.training

    override fun startProcess() {
        try {
            // The folder is moved before the refresh; an exception thrown by either call fails the
            // step.
            moveTempFolderToTrainingFolder()
            refreshProfileAndTrainingProgress()
        } catch (e: Exception) {
            onStepFailure(e)
        }
    }

    override fun executeCompletion(update: TrainingUpdate?) {}

    override fun cancelProcess() {}

    /**
     * Move temp folder to final training folder
     * First delete any precedent training folder
     */
    private fun moveTempFolderToTrainingFolder() {
        val assetsFolder = assetsManager.assetsFolder()
        if (tempDownloadFolder.exists()) {

            // The existing assets folder is deleted first so the move leaves only the new content;
            // with no temp folder, the current assets stay as they are.
            FileUtils.deleteFile(assetsFolder)
            FileUtils.moveFile(tempDownloadFolder, assetsFolder)
        }
    }

    private fun refreshProfileAndTrainingProgress() {
        if (LoginManager.sharedInstance().userLogged()) {
            UserProfile.refresh(training)
                .flatMap { Trainings.refreshProgress(training) }
                .subscribeBy(
                    onError = this::onStepFailure,
                    onComplete = this::onStepCompletion
                )
        } else {
            // Without a logged-in user nothing can be sent, so the training is just flagged as
            // synced inside a Realm write transaction.
            RealmManager.getDefaultRealm().executeTransaction {
                training.progressSynced = true
            }
            onStepCompletion()
        }
    }
}
