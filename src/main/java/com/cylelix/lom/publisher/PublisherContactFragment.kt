/*
 * Sends a learner's message to a training's publisher. The training is looked up by the UID that
 * newInstance puts in the arguments, the header shows the publisher's name, and the button calls
 * send. send checks the message, builds a JSON body and posts it through the webhook behind a
 * blocking loading dialog. On success it tracks the event, shows a confirmation and goes back; on
 * failure it shows a network error and the screen stays open.
 */
package com.cylelix.lom.publisher

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.utils.BackstackCode
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.views.HeaderView
import com.cylelix.lom.wsTom.services.api.Webhook
import com.google.android.material.button.MaterialButton
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.json.JSONObject

/**
 * Contacting the publisher of a (demo) training: the learner writes a message, sent to the
 * platform (its "feedback" hook) with the training and the publisher, then the screen closes.
 */
class PublisherContactFragment : AbstractFragment() {

    private var training: Training? = null

    override fun getLayoutResource(): Int = R.layout.fragment_publisher_contact

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null result, for an unknown UID or a missing argument, is kept: the screen still
        // shows, the header gets a null name, and send does nothing.
        training = EntitiesFactory.entityForUID("Training", arguments?.getString(ARG_TRAINING_ID)) as Training?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<HeaderView>(R.id.publisherContactHeader)
                .bind("PublisherContactViewController.header.title".localized(), training?.publisher?.name)
        view.findViewById<TextView>(R.id.publisherContactText).text = "TrainingDetailViewController.popup.contactPublisher.message".localized()
        view.findViewById<MaterialButton>(R.id.publisherContactButton).setOnClickListener { send() }
    }

    override fun configureStyle() {
        requireView().setBackgroundColor(styleManager.colorForKey("background"))
        requireView().findViewById<TextView>(R.id.publisherContactText).style("trainingDetail.description.text")
        requireView().findViewById<EditText>(R.id.publisherContactMessage).style("trainingDetail.description.text")
        requireView().findViewById<MaterialButton>(R.id.publisherContactButton).styleMaterial("button", text = "globals.send".localized().upperCased())
    }

    private fun send() {
        // Without a training there is nothing to send, and the tap is ignored.
        val training = training ?: return
        val messageView = requireView().findViewById<EditText>(R.id.publisherContactMessage)
        // Trimmed, so a message of only spaces counts as empty.
        val message = messageView.text.toString().trim()
        if (TextUtils.isEmpty(message)) {
            // An empty message only triggers a vibration; nothing is sent and the keyboard stays
            // open.
            UIUtils.vibrate(requireContext(), 400L)
            return
        }
        UIUtils.hideSoftKeyboard(messageView)
        // With no publisher, the "publisher" key is left out of the body, since JSONObject.put
        // with a null value removes the key.
        val body = JSONObject()
                .put("type", "publisherContact")
                .put("training", training.uid)
                .put("publisher", training.publisher?.uid)
                .put("message", message)
        val context = requireContext()
        // The dialog opens on subscribe and closes in doFinally, so it is hidden after success,
        // error or disposal alike. context is taken before the request so that closing the dialog
        // does not call requireContext after the fragment may have been detached.
        manageObservable(Webhook.hook(FEEDBACK_HOOK, body)
                .doOnSubscribe { DialogUtils.sharedInstance().showBlockingProcessing(context, "globals.loading".localized()) }
                .doFinally { DialogUtils.sharedInstance().hideBlockingProcessing(context) }
                .subscribeBy(
                        onNext = {
                            EventsTrackingManager.trackEvent("PublisherContacted", "Action")
                            AlertsUtils.alertInfo("TrainingDetailViewController.alert.contactPublisher.message".localized())
                            NavigationUtils.goBack()
                        },
                        onError = { AlertsUtils.networkError() }))
    }

    override fun backStackCode(): String? = BackstackCode.PUBLISHER_CONTACT

    override fun analyticsScreenViewName(): String? = "PublisherContact"

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"
        private const val FEEDBACK_HOOK = "feedback"

        @JvmStatic
        fun newInstance(training: Training): PublisherContactFragment = PublisherContactFragment().apply {
            // Only the UID goes in the arguments; onCreate looks the training up again by it, also
            // after a recreation.
            arguments = bundleOf(ARG_TRAINING_ID to training.uid)
        }
    }
}
