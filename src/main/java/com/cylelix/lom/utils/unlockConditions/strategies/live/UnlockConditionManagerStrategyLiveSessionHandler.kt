/*
 * Carries out a user's attempt to open live-session content. If a live-enabled sequence's training
 * still has no code, the user is asked for one and then sent to the sequence. Otherwise the server
 * is asked whether the session is open, and a blocking progress dialog is shown while the request
 * runs. An open session unlocks the condition and runs the success action, while a closed session
 * or an error shows a dialog or alert and runs the failure action. The condition and callbacks are
 * stored on the inherited handler fields before either path starts.
 */
package com.cylelix.lom.utils.unlockConditions.strategies.live

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.liveSession.LiveSessionUtils
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager
import com.cylelix.lom.utils.unlockConditions.strategies.pinCode.UnlockConditionManagerStrategyPinHandler
import com.cylelix.lom.wsTom.services.api.LiveSession
import com.cylelix.lom.wsTom.tools.DisposableHttpObserver
import com.cylelix.lom.wsTom.tools.ModelHelper

import org.json.JSONObject

import retrofit2.HttpException

class UnlockConditionManagerStrategyLiveSessionHandler : UnlockConditionManagerStrategyPinHandler() {
    override fun executeStrategyOnUserAction(unlockCondition: UnlockCondition,
                                             context: Context,
                                             successAction: UnlockConditionManager.UnlockConditionSuccessAction?,
                                             failureAction: UnlockConditionManager.UnlockConditionFailureAction?,
                                             options: Bundle?) {
        this.unlockCondition = unlockCondition
        this.successAction = successAction
        this.failureAction = failureAction

        val sequence = unlockCondition.unlockedSequence
        val training = unlockCondition.training
        // Check if a code is required and empty (a condition on a coaching has no sequence)
        if (sequence != null && sequence.isLiveEnabled && TextUtils.isEmpty(training.liveSessionCode)) { // ask for code
            // The first callback opens the sequence with the caller's options, and the second does
            // nothing. The server is not queried in this branch.
            LiveSessionUtils.askLiveSessionCodeForTraining(context, training, {
                NavigationUtils.showSequence(context, sequence, options)
            }, {})
        } else { // else check whether the live session is opened
            // Coachings have no sequence, so they always take this path. A sequence that is not
            // live-enabled, or whose training already has a code, also takes it.
            LiveSession.checkOpenedActivity(unlockCondition)
                    .doOnSubscribe { DialogUtils.sharedInstance().showBlockingProcessing(context, "UnlockConditionStrategyLiveSessionHandler.lookingForLiveSession.message".localized()) }
                    .flatMap<JSONObject>(ModelHelper.responseJsonObjectExtractor)
                    .doFinally {
                        UnlockConditionManager.strategyHandlerCompleted(this@UnlockConditionManagerStrategyLiveSessionHandler)
                        DialogUtils.sharedInstance().hideBlockingProcessing(context)
                    }
                    .subscribeWith(object : DisposableHttpObserver<JSONObject>() {
                        override fun onNext(responseData: JSONObject) {
                            // optBoolean returns false when the key is absent or cannot be read as
                            // a boolean, so a response without opened takes the not-opened branch.
                            if (responseData.optBoolean("opened")) {
                                val defaultRealm = RealmManager.defaultRealm
                                // The unlock is committed in its own transaction before the
                                // success action runs, and reset() is applied in a second
                                // transaction only after that action returns.
                                defaultRealm.executeTransaction { unlockCondition.forceUnlock() }
                                successAction?.executeSuccessAction()
                                val realm = RealmManager.defaultRealm
                                realm.executeTransaction { realmInstance -> unlockCondition.reset() }
                            } else {
                                DialogUtils.Builder()
                                        .iconLottie(R.raw.animation_wait)
                                        .title("UnlockConditionStrategyLiveSessionHandler.liveSessionNotOpenedYet.title")
                                        .message("UnlockConditionStrategyLiveSessionHandler.liveSessionNotOpenedYet.message")
                                        .positive("globals.ok")
                                        .buildAndShow()
                                // Failure is reported with a null argument, the same as in fail()
                                // below.
                                failureAction?.executeFailureAction(null)
                            }
                        }

                        override fun onHttpError(e: HttpException) {
                            // A 404 is shown with the unknown-live-session message, and any other
                            // status code gets the generic network error message.
                            if (e.code() != 404) {
                                fail("globals.standard.network.error.message")
                                LogUtils.e(TAG, "HTTP error: " + e.message())
                            } else {
                                fail("TrainingDetailViewController.liveSessionUnknown.error.message")
                                LogUtils.e(TAG, "HTTP error 404: " + e.message())
                            }
                            e.printStackTrace()
                        }

                        override fun onOtherError(e: Throwable) {
                            fail("globals.standard.network.error.message")
                            LogUtils.e(TAG, "Other error: " + e.message)
                            e.printStackTrace()
                        }

                        // Shared by both error paths: it shows the localized alert, then runs the
                        // failure action with null.
                        private fun fail(messageKey: String) {
                            AlertsUtils.alertInfo(messageKey.localized())
                            failureAction?.executeFailureAction(null)
                        }
                    })
        }
    }

    companion object {

        /**
         * Log tag used by the error handlers above.
         */
        internal const val TAG = "UnlockConditionManagerStrategyLiveSessionHandler"
    }
}
