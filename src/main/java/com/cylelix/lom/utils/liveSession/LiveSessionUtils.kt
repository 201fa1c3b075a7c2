package com.cylelix.lom.utils.liveSession

import android.content.Context
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.data.SessionDataManager
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.dialogs.views.EditDialogView
import com.cylelix.lom.events.SessionDataUploadedEvent
import com.cylelix.lom.extensions.localized
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Live sessions: activities played at the same time by the learners of a session, whose results
 * the trainer follows as they come.
 */
object LiveSessionUtils {

    /**
     * Asks the learner for the code of the training's live session, given by the trainer; a code
     * typed is kept on the training before [onSuccess] runs, none (or cancel) runs [onCancel].
     */
    @JvmStatic
    fun askLiveSessionCodeForTraining(context: Context, training: Training, onSuccess: () -> Unit, onCancel: () -> Unit) {
        DialogUtils.Builder()
                .title("LiveSessionUtils.askCode.title")
                .message("LiveSessionUtils.askCode.message")
                .editText()
                .positive("globals.validate")
                .negative("globals.cancel")
                .positiveEditAction(object : EditDialogView.Action {
                    override fun executeAction(editTextValue: String?) {
                        // Input that is only whitespace counts as no code and runs onCancel.
                        val code = editTextValue?.trim()
                        if (code.isNullOrEmpty()) {
                            onCancel()
                            return
                        }
                        // Written inside a Realm transaction. The training's realmObject must be a
                        // RealmTraining, or the cast throws.
                        RealmManager.defaultRealm.executeTransaction { (training.realmObject as RealmTraining).liveSessionCode = code }
                        onSuccess()
                    }
                })
                .negativeEditAction(object : EditDialogView.Action {
                    override fun executeAction(editTextValue: String?) = onCancel()
                })
                .buildAndShow()
    }

    /**
     * Sends the learner's pending sessions at once, so that the live session has his result; a
     * blocking progress is shown until the upload ends (well or not).
     */
    @JvmStatic
    fun syncLiveSession(context: Context?) {
        // With nothing pending, no dialog is shown and no upload starts.
        if (!SessionDataManager.hasPendingSessions()) {
            return
        }
        DialogUtils.sharedInstance().showBlockingProcessing(context, "globals.loading".localized())
        // Registered before the upload starts, so an event posted at once is not missed. Each call
        // adds one subscriber, which removes itself on its first event.
        EventBus.getDefault().register(object {
            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onEvent(event: SessionDataUploadedEvent) {
                EventBus.getDefault().unregister(this)
                // Any SessionDataUploadedEvent closes the progress, whether the upload succeeded
                // or not.
                DialogUtils.sharedInstance().hideBlockingProcessing(context)
            }
        })
        SessionDataManager.uploadData()
    }
}
