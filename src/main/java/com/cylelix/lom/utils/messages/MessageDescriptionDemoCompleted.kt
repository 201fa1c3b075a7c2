/*
 * Shows a popup with a flag animation once a demo training is completed, offering to contact the
 * training's publisher. The positive button opens the publisher contact screen and records an
 * analytics event carrying the training and publisher uids. The queue's dismiss listener is handed
 * to the dialog so the next message can follow.
 */
package com.cylelix.lom.utils.messages

import android.content.Context
import android.content.DialogInterface

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager

class MessageDescriptionDemoCompleted(var training: Training) : MessageDescription() {

    override fun showMessage(context: Context, dismissListener: DialogInterface.OnDismissListener) {
        // The title, message and button texts are passed as key strings here.
        // MessageDescriptionShake instead passes an already localized message through messageText.
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_flag)
                .title("TrainingDetailViewController.popup.demoCompleted.title")
                .message("TrainingDetailViewController.popup.demoCompleted.message")
                .positive("PublisherContactViewController.header.title")
                .positiveAction {
                    NavigationUtils.showPublisherContact(training)
                    // The event is named "PublisherContactFromDemoEndPopup" in category
                    // "Navigation", with the training uid ordered before the publisher uid.
                    EventsTrackingManager.trackEvent("PublisherContactFromDemoEndPopup","Navigation", CollectionUtils.orderedMapFromPairs(
                            "training", training.uid,
                            "publisher", training.publisher.uid), false)
                }
                .dismissListener(dismissListener)
                .buildAndShow()
    }
}
