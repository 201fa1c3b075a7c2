package com.cylelix.lom.data.dataUpdate

import android.os.Handler
import android.os.Looper
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.PlatformDescription
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerCompletionStep
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerDatabaseStep
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerDownloadStep
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerStep
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmTrainingUpdate
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.events.login.TrainingProgressSyncEvent
import com.cylelix.lom.wsTom.services.api.Trainings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.io.IOException
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Downloads and installs the content of trainings.
 *
 * The update information of a training (its content version and files) comes from the server
 * and is kept as the training's TrainingUpdate. The files are downloaded (UpdateManagerDownloadStep),
 * then installed: the content they bring is stored in the database (UpdateManagerDatabaseStep),
 * they replace the training's assets and the learner's progress is synchronized
 * (UpdateManagerCompletionStep). A first install (UpdateType.DOWNLOAD) installs the files as soon as
 * they are downloaded; an update (UpdateType.UPDATE) waits (UpdateAvailable) until
 * [completePendingTrainingUpdate] installs them, so the content does not change under the
 * learner's feet. Every stage is posted as an [UpdateEvent] on the EventBus. Steps report on the
 * main thread, where the manager does its work.
 */
class UpdateManager private constructor() {

    interface SuccessAction {
        fun execute()
    }

    interface FailureAction {
        fun execute(reason: UpdateManagerFailureReason)
    }

    /**
     * A training's download or update in progress: the step running, and whether its files wait
     * for [completePendingTrainingUpdate].
     */
    private inner class Process(val training: Training, val updateType: UpdateType, val includeMedias: Boolean) : UpdateManagerStep.Listener {
        /**
         * Null while a downloaded update waits for installation, so isInstalling is false then and
         * a cancel can still drop it.
         */
        var step: UpdateManagerStep? = null
        var pending = false

        /**
         * Reports from a step that is no longer this process's current one are ignored, such as
         * those from a cancelled download or a step already replaced.
         */
        override fun onStepProgress(step: UpdateManagerStep, progress: Float) = onMainThread {
            if (this.step === step) {
                post(UpdateEvent(UpdateEvent.UpdateEventType.UpdateRefreshed, training, updateType).apply { this.progress = progress })
            }
        }

        override fun onStepCompleted(step: UpdateManagerStep) = onMainThread {
            if (this.step === step) {
                stepCompleted(this, step)
            }
        }

        override fun onStepFailed(step: UpdateManagerStep, error: Throwable) = onMainThread {
            if (this.step === step) {
                processFailed(this, error)
            }
        }
    }

    /**
     * Keyed by training uid, with at most one process per training. Insertion order makes
     * completePendingTrainingUpdate install the updates in the order they started.
     */
    private val processes = LinkedHashMap<String, Process>()
    /**
     * Each changelog is kept from the refresh until the update completes, then handed to
     * TrainingProgressSyncEvent. It is null when the server sent none.
     */
    private val changelogs = HashMap<String, String?>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Asks the server for the content the training should have and keeps it as the training's
     * update; the training is marked "update available" when installed content is older. A content
     * made for a newer application fails with WRONG_PLATFORM_VERSION (also posted, so the
     * application can offer its own update).
     */
    fun refreshTrainingUpdateInformation(training: Training, successAction: SuccessAction?, failureAction: FailureAction?) {
        val trainingUid = training.uid
        Trainings.updateInformation(training)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { information ->
                            val requiredPlatformVersion = information.optInt(PLATFORM_VERSION_KEY, 0)
                            if (requiredPlatformVersion > PlatformDescription.TOM_PLATFORM_VERSION) {
                                LogUtils.e(TAG, "Training $trainingUid needs platform v$requiredPlatformVersion")
                                post(UpdateEvent(UpdateEvent.UpdateEventType.UpdateDidFail, training, updateTypeFor(training)).apply {
                                    reason = UpdateManagerFailureReason.WRONG_PLATFORM_VERSION
                                })
                                failureAction?.execute(UpdateManagerFailureReason.WRONG_PLATFORM_VERSION)
                                return@subscribeBy
                            }
                            try {
                                // Throws when the version is missing (getInt), which is reported
                                // as CRITICAL_FAILURE.
                                storeUpdateInformation(training, information)
                            } catch (e: Exception) {
                                LogUtils.e(TAG, "Unusable update information for training $trainingUid: ${e.message}")
                                failureAction?.execute(UpdateManagerFailureReason.CRITICAL_FAILURE)
                                return@subscribeBy
                            }
                            successAction?.execute()
                        },
                        onError = { error ->
                            LogUtils.e(TAG, "Cannot refresh update information of training $trainingUid: ${error.message}")
                            failureAction?.execute(reasonFor(error))
                        })
    }

    /**
     * Gets the update information a first install needs; it fails when the server offers no
     * content to download.
     */
    fun prepareTrainingUpdateInformationForDownload(training: Training, successAction: SuccessAction, failureAction: FailureAction) {
        refreshTrainingUpdateInformation(training, object : SuccessAction {
            override fun execute() {
                // storeUpdateInformation drops the update when the server lists no files, and, for
                // an installed training, when the version is not newer.
                if (training.update == null) {
                    failureAction.execute(UpdateManagerFailureReason.CRITICAL_FAILURE)
                } else {
                    successAction.execute()
                }
            }
        }, failureAction)
    }

    /**
     * Downloads the training's available update; once downloaded, UpdateAvailable is posted and the
     * files wait for [completePendingTrainingUpdate]. NoUpdateAvailable is posted when there is none.
     */
    fun startUpdateProcessForTraining(training: Training, includeMedias: Boolean) {
        // Only one process may run per training, so a second start is ignored.
        if (processes.containsKey(training.uid)) {
            LogUtils.w(TAG, "Update already in progress for training ${training.uid}")
            return
        }
        if (!training.isUpdateAvailable || training.update == null) {
            post(UpdateEvent(UpdateEvent.UpdateEventType.NoUpdateAvailable, training, UpdateType.UPDATE))
            return
        }
        startProcess(Process(training, UpdateType.UPDATE, includeMedias))
    }

    /**
     * Downloads and installs the content of a training not installed yet, from the update
     * information that [prepareTrainingUpdateInformationForDownload] got.
     */
    fun startDownloadProcessForTraining(training: Training?, includeMedias: Boolean) {
        // A null training, or one already being processed, is ignored without posting any event.
        if (training == null || processes.containsKey(training.uid)) {
            return
        }
        if (training.update == null) {
            post(UpdateEvent(UpdateEvent.UpdateEventType.UpdateDidFail, training, UpdateType.DOWNLOAD).apply {
                reason = UpdateManagerFailureReason.CRITICAL_FAILURE
            })
            return
        }
        startProcess(Process(training, UpdateType.DOWNLOAD, includeMedias))
    }

    /**
     * Stops the training's download, or drops its downloaded update that waits to be installed.
     * An installation already under way is left to finish.
     */
    fun cancelUpdateForTraining(training: Training) {
        val process = processes[training.uid] ?: return
        val step = process.step
        // Once the database step has started, content is being replaced, so stopping half-way
        // would leave a mix of old and new content.
        if (isInstalling(step)) {
            return
        }
        step?.cancelProcess()
        processes.remove(training.uid)
        // Deletes the downloaded files so that no later attempt finds them.
        training.update?.let { FileUtils.deleteFile(it.downloadFolder()) }
        LogUtils.d(TAG, "Update cancelled for training ${training.uid}")
    }

    /**
     * Installs every downloaded update that waits.
     */
    fun completePendingTrainingUpdate() {
        // filter copies the matching processes first. The database step reports synchronously, so
        // a process can complete and leave the map during this loop. Clearing pending first means
        // a second call does not install the same update again.
        processes.values.filter { it.pending }.forEach { process ->
            process.pending = false
            startInstallation(process)
        }
    }

    private fun startProcess(process: Process) {
        val training = process.training
        processes[training.uid] = process
        post(UpdateEvent(UpdateEvent.UpdateEventType.UpdateStarted, training, process.updateType))
        // Both callers return early when update is null, so the non-null assertion holds here.
        runStep(process, UpdateManagerDownloadStep(training.update!!, AssetsManager.forTraining(training), process.includeMedias))
    }

    private fun startInstallation(process: Process) {
        val update = process.training.update
        if (update == null) {
            processFailed(process, UpdateManagerStep.StepFailure(UpdateManagerFailureReason.CRITICAL_FAILURE, "The update disappeared"))
            return
        }
        runStep(process, UpdateManagerDatabaseStep(update))
    }

    private fun runStep(process: Process, step: UpdateManagerStep) {
        // The step is set before it starts because a step may report from within startProcess.
        // Otherwise Process would ignore that report as coming from a foreign step.
        process.step = step
        step.listener = process
        step.startProcess()
    }

    private fun stepCompleted(process: Process, step: UpdateManagerStep) {
        val training = process.training
        when {
            // This branch must stay ahead of the general download branch, because only a first
            // install goes straight on to installation.
            step is UpdateManagerDownloadStep && process.updateType == UpdateType.UPDATE -> {
                process.step = null
                process.pending = true
                post(UpdateEvent(UpdateEvent.UpdateEventType.UpdateAvailable, training, process.updateType))
            }
            step is UpdateManagerDownloadStep -> startInstallation(process)
            step is UpdateManagerDatabaseStep -> {
                val update = training.update
                if (update == null) {
                    processFailed(process, UpdateManagerStep.StepFailure(UpdateManagerFailureReason.CRITICAL_FAILURE, "The update disappeared"))
                } else {
                    runStep(process, UpdateManagerCompletionStep(update, AssetsManager.forTraining(training)))
                }
            }
            else -> {
                // The process is removed before the events are posted, so their handlers can
                // already start a new process for the training.
                processes.remove(training.uid)
                registerInstalledContent(training)
                post(UpdateEvent(UpdateEvent.UpdateEventType.UpdateCompleted, training, process.updateType))
                post(TrainingProgressSyncEvent(changelogs.remove(training.uid)))
            }
        }
    }

    private fun processFailed(process: Process, error: Throwable) {
        val training = process.training
        LogUtils.e(TAG, "${process.updateType} failed for training ${training.uid}: ${error.message}")
        processes.remove(training.uid)
        // Once the completion step has run, the download folder is left on disk; earlier failures
        // delete it.
        if (process.step !is UpdateManagerCompletionStep) {
            training.update?.let { FileUtils.deleteFile(it.downloadFolder()) }
        }
        post(UpdateEvent(UpdateEvent.UpdateEventType.UpdateDidFail, training, process.updateType).apply {
            reason = reasonFor(error)
            // Only a StepFailure carries a missing space; every other error reports 0.
            missingSpace = (error as? UpdateManagerStep.StepFailure)?.missingSpace ?: 0
        })
    }

    /**
     * The update's files are now the training's: its version is the update's, it is accessible,
     * and its assets manager reads the new assets data.
     */
    private fun registerInstalledContent(training: Training) {
        // The training takes the update's version, and the update record is deleted in the same
        // transaction.
        RealmManager.getDefaultRealm().executeTransaction {
            val realmTraining = training.realmObject
            val realmUpdate = realmTraining.update
            if (realmUpdate != null) {
                realmTraining.version = realmUpdate.version
                realmTraining.update = null
                realmUpdate.deleteFromRealm()
            }
            realmTraining.setAccessible(true)
            realmTraining.setUpdateAvailable(false)
        }
        // Reloaded after the transaction so that it reads the committed state.
        AssetsManager.forTraining(training).reloadAssetsData()
    }

    /**
     * Keeps what the server says as the training's update: the version, the download root and the
     * files (the manifest the download step reads).
     */
    private fun storeUpdateInformation(training: Training, information: JSONObject) {
        val version = information.getInt(VERSION_KEY)
        val files = information.optJSONArray(FILES_KEY)
        // A JSON null would come through optString as text, so the isNull test, like the empty
        // test, stores null instead.
        changelogs[training.uid] = information.optString(CHANGELOG_KEY).takeIf { it.isNotEmpty() && !information.isNull(CHANGELOG_KEY) }
        RealmManager.getDefaultRealm().executeTransaction { realm ->
            val realmTraining = training.realmObject
            val installed = realmTraining.isAccessible
            // A training that is not installed takes any version the server offers.
            val newer = !installed || version > realmTraining.version
            if (files == null || files.length() == 0 || !newer) {
                realmTraining.update?.deleteFromRealm()
                realmTraining.update = null
                realmTraining.setUpdateAvailable(false)
                return@executeTransaction
            }
            // Reuses an existing update record, so a training never holds two.
            val realmUpdate = realmTraining.update ?: realm.createObject(RealmTrainingUpdate::class.java).also {
                realmTraining.update = it
            }
            // For example, training uid "t1" with version 7 gives "t1-v7".
            realmUpdate.uid = "${training.uid}-v$version"
            realmUpdate.version = version
            realmUpdate.downloadUrl = information.optString(ROOT_URL_KEY)
            realmUpdate.archiveManifest = files.toString()
            // Entries without a size count as 0. For example, sizes 100 and 250 give 350.
            realmUpdate.size = (0 until files.length()).sumOf { files.getJSONObject(it).optLong(SIZE_KEY) }
            realmUpdate.date = Date()
            realmUpdate.training = realmTraining
            // Marks "update available" only for installed content; a first install is a download,
            // not an update.
            realmTraining.setUpdateAvailable(installed)
        }
    }

    private fun isInstalling(step: UpdateManagerStep?) = step is UpdateManagerDatabaseStep || step is UpdateManagerCompletionStep

    /**
     * Accessible content counts as installed, so any new content for it is an UPDATE.
     */
    private fun updateTypeFor(training: Training) = if (training.isAccessible) UpdateType.UPDATE else UpdateType.DOWNLOAD

    /**
     * IOException and HttpException come from the request to the server; any other error is
     * CRITICAL_FAILURE.
     */
    private fun reasonFor(error: Throwable): UpdateManagerFailureReason = when (error) {
        is UpdateManagerStep.StepFailure -> error.reason
        is IOException, is HttpException -> UpdateManagerFailureReason.NETWORK_ERROR
        else -> UpdateManagerFailureReason.CRITICAL_FAILURE
    }

    private fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    /**
     * Runs the action at once on the main thread, and posts it there otherwise, because steps may
     * report from download threads.
     */
    private fun onMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    companion object {
        private const val TAG = "UpdateManager"

        private const val VERSION_KEY = "version"
        private const val PLATFORM_VERSION_KEY = "platformVersion"
        private const val ROOT_URL_KEY = "rootURL"
        private const val FILES_KEY = "files"
        private const val SIZE_KEY = "size"
        private const val CHANGELOG_KEY = "changelog"

        /**
         * A single instance that is not synchronized; every call is expected on the main thread.
         */
        private val instance = UpdateManager()

        @JvmStatic
        fun sharedInstance(): UpdateManager = instance
    }
}
