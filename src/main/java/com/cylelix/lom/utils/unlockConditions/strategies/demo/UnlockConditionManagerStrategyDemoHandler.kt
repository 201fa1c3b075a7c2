/*
 * Shows the demo-lock popup for a condition: the condition and both callbacks are first stored on
 * the handler, then a padlock dialog offers to contact the training's publisher.
 */
package com.cylelix.lom.utils.unlockConditions.strategies.demo

import android.content.Context
import android.os.Bundle

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager
import com.cylelix.lom.utils.unlockConditions.strategies.UnlockConditionManagerStrategyHandler

class UnlockConditionManagerStrategyDemoHandler : UnlockConditionManagerStrategyHandler() {

    override fun executeStrategyOnUserAction(unlockCondition: UnlockCondition,
                                             context: Context,
                                             successAction: UnlockConditionManager.UnlockConditionSuccessAction?,
                                             failureAction: UnlockConditionManager.UnlockConditionFailureAction?,
                                             options: Bundle?) {
        this.unlockCondition = unlockCondition
        this.successAction = successAction
        this.failureAction = failureAction

        // Title, message and button text are passed as keys in the same dotted form that is
        // localized elsewhere, and only the positive button is given an action.
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_padlock)
                .title("TrainingDetailViewController.popup.contactPublisher.title")
                .message("TrainingDetailViewController.popup.contactPublisher.message")
                .positive("PublisherContactViewController.header.title")
                .positiveAction {
                    // Both the navigation and the tracked event read the condition's training, so
                    // the event records the uids of the locked training and its publisher. The
                    // final false is passed unchanged to trackEvent.
                    val training = unlockCondition.training
                    NavigationUtils.showPublisherContact(training)
                    EventsTrackingManager.trackEvent("PublisherContactFromDemoLockPopup", "Navigation", CollectionUtils.orderedMapFromPairs(
                            "training", training.uid,
                            "publisher", training.publisher.uid
                    ), false)
                }
                .buildAndShow()
    }
}
