package com.cylelix.lom.data.dataUpdate.steps

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.model.impl.TrainingUpdate
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.wsTom.tools.ModelMapper

/**
 * Stores the content that came with the update's files (the training with its coachings,
 * sequences, cards and unlock conditions, "data/training.json" of the download folder) in the
 * local database, in place of the content the training had. Files without one leave the
 * database as it is.
 */
class UpdateManagerDatabaseStep(update: TrainingUpdate) : UpdateManagerStep(update) {

    override fun startProcess() {
        try {
            val folder = update.downloadFolder()
            var installed = false
            // The whole content is written in one transaction, so an exception cancels it and
            // leaves the earlier content in the database.
            RealmManager.getDefaultRealm().executeTransaction { realm ->
                installed = ModelMapper.installTrainingContent(realm, folder)
            }
            LogUtils.d(TAG, if (installed) "Training content installed from $folder" else "No training content in $folder")
        } catch (e: Exception) {
            onStepFailure(StepFailure(UpdateManagerFailureReason.CRITICAL_FAILURE, "Unusable training content: ${e.message}"))
            return
        }
        // Called outside the try, so an exception thrown by a listener is not also reported as a
        // failure of this step.
        onStepCompletion()
    }

    override fun executeCompletion(update: TrainingUpdate?) {}

    /**
     * startProcess finishes synchronously, so there is nothing left to stop.
     */
    override fun cancelProcess() {}

    companion object {
        private const val TAG = "UpdateManagerDatabaseStep"

        /**
         * Where the content lies in the files of an update; it keeps its name on disk.
         */
        const val TRAINING_CONTENT_FILE = "data/training.json"
    }
}
