/*
 * Base fragment for one sequence screen. onCreate reads the training and sequence ids from the
 * arguments, loads the Sequence, and builds its tracking id, style and next sequence. The view
 * model is resolved lazily from the sequence type. Between onStart and onStop the fragment listens
 * on EventBus. Each exit path (back, next activity, retry) stops tracking, then parks its
 * navigation in nextAction until the message queue reports it is empty. Subclasses may supply
 * introduction and conclusion cards.
 */
package com.cylelix.lom.sequences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.extensions.retrieveNextActivityInCoaching
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.dialogs.messages.MessagePopupFragment
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.events.SequenceBackToTrainingPathEvent
import com.cylelix.lom.events.SequenceGoToNextActivityEvent
import com.cylelix.lom.events.SequenceRetryEvent
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.sequences.viewmodels.BaseSequenceViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceViewModelFactory
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.messages.MessageQueue

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/***
 * Must be extended to create a sequence.
 */
abstract class SequenceFragment : AbstractFragment() {
    protected lateinit var sequence: Sequence
    protected lateinit var sequenceUid: String
    protected lateinit var trainingUid: String
    /**
     * Built in onCreate as the sequence's trackingID, then "#", then the current epoch
     * milliseconds. Two openings of the same sequence therefore log under different ids.
     */
    protected lateinit var trackingID: String
    protected lateinit var trainingLanguage: String
    /**
     * Null when retrieveNextActivityInCoaching finds nothing; onGoToNextActivity then navigates
     * nowhere.
     */
    var nextSequence: Sequence? = null
    lateinit var sequenceIntroView: SequenceIntroductionView
    var introductionIsDisplayed: Boolean = false
    var conclusionIsDisplayed: Boolean = false

    /**
     * Lazy because it needs sequenceUid, trainingUid and sequence, which are only set in onCreate.
     * Reading it earlier throws UninitializedPropertyAccessException. The class requested comes
     * from the sequence type, so different sequence types get different view model classes.
     */
    val viewModel: BaseSequenceViewModel by lazy {
        val factory = SequenceViewModelFactory(sequenceUid, trainingUid)
        return@lazy ViewModelProvider(this, factory).get(sequence.sequenceType().viewModelClass)
    }

    open fun createIntroductionCard(sequence: Sequence): SequenceIntroductionView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            trainingUid = it.getString(ARG_TRAINING_UID)!!
            sequenceUid = it.getString(ARG_SEQUENCE_UID)!!
            sequence = Sequence.sequenceForTraining(sequenceUid, trainingUid)
            trainingLanguage = sequence.trainingLanguage
            trackingID = "${sequence.trackingID}#${Date().time}"
            nextSequence = sequence.retrieveNextActivityInCoaching()
        }
        styleManager = StyleManager.styleManagerForSequence(sequence)
        LogUtils.d("ActivitiesTracker", "onCreate $trackingID")

        // A back press takes the same exit path as SequenceBackToTrainingPathEvent, so tracking is
        // stopped there too.
        onBackAction = {
            onBackToTrainingPath()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // container must be non-null; the intro view is built from its context.
        sequenceIntroView = SequenceIntroductionView(container!!.context)

        view?.setBackgroundColor(styleManager.colorForKey("sequence.cards.background"))
        LogUtils.d("ActivitiesTracker", "onCreateView $trackingID")
        return view
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared in a Realm transaction before the popup is pushed. The coaching
        // presentation therefore shows only on the first resume that sees the flag set.
        if (sequence.coaching != null && sequence.coaching.isShouldDisplayIntroduction) {
            RealmManager.getDefaultRealm().executeTransaction { sequence.coaching.isShouldDisplayIntroduction = false }
            val messagePopupFragment: MessagePopupFragment = MessagePopupFragment.newInstance()
            messagePopupFragment.showMessage(sequence.coaching.coachingPresentationMessage(), AssetsManager.sharedInstance().imageForFile("ui/popup/coaching_introduction.png"))
            EventBus.getDefault().post(NavigationEvent.pushModalEvent(messagePopupFragment))
        }
        LogUtils.e("ActivitiesTracker", "onResume $trackingID")
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so the fragment receives sequence and queue events
        // only while started.
        EventBus.getDefault().register(this)
        LogUtils.d("ActivitiesTracker", "onStart $trackingID")
    }

    override fun onPause() {
        LogUtils.d("ActivitiesTracker", "onPause $trackingID")
        super.onPause()
    }

    override fun onDestroyView() {
        LogUtils.d("ActivitiesTracker", "onDestroyView $trackingID")
        super.onDestroyView()
    }

    override fun onStop() {
        LogUtils.d("ActivitiesTracker", "onStop $trackingID")
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        LogUtils.d("ActivitiesTracker", "onDestroy $trackingID")
        super.onDestroy()
    }

    open fun onBackToTrainingPath() {
        sendSessionBeforeExiting()
        waitForMessageQueueEmptiness(Runnable {
            NavigationUtils.goBack()
        })
    }


    open fun onGoToNextActivity() {
        sendSessionBeforeExiting()
        waitForMessageQueueEmptiness(Runnable {
            // If nextSequence is null, the pending action is still consumed but nothing navigates.
            nextSequence?.let {
                NavigationUtils.goBackNonImmediate()
                NavigationUtils.showSequence(requireContext(), it)
            }
        })
    }

    open fun onRetry() {
        sendSessionBeforeExiting()
        waitForMessageQueueEmptiness(Runnable {
            // Pops this screen, then opens the same sequence again. The new fragment gets a fresh
            // trackingID.
            NavigationUtils.goBackNonImmediate()
            NavigationUtils.showSequence(requireContext(), sequence)
        })
    }

    /**
     * Holds a single pending action; a second call to waitForMessageQueueEmptiness replaces the
     * first.
     */
    var nextAction: Runnable? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageQueue.MessageQueueEmptyEvent) {
        // Runs the action, then clears it, so each action fires at most once. An empty-queue event
        // with no action pending does nothing.
        nextAction?.run()
        nextAction = null
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: SequenceBackToTrainingPathEvent) {
        onBackToTrainingPath()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: SequenceGoToNextActivityEvent) {
        onGoToNextActivity()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: SequenceRetryEvent) {
        onRetry()
    }

    var endCardView: CardEndView? = null
    open fun createConclusionCard(sequence: Sequence): CardEndView? = null


    override fun allowMessageQueuePopups(): Boolean {
        return false
    }

    open fun sendSessionBeforeExiting() {
        // Called first by every exit path, before the wait on the message queue begins.
        viewModel.stopTracking(true)
    }

    fun waitForMessageQueueEmptiness(runnable: Runnable) {
        this.nextAction = runnable
        // The action runs only when a MessageQueueEmptyEvent arrives while the fragment is
        // registered. After onStop it is never run.
        EventBus.getDefault().post(MessageQueue.ForceMessageEnqueuedEvent())
    }

    companion object {

        // Fragment initialization parameters.
        const val ARG_TRAINING_UID: String = "arg_training_uid"
        /**
         * Argument keys read in onCreate; callers must set both.
         */
        const val ARG_SEQUENCE_UID: String = "arg_sequence_uid"
    }
}
