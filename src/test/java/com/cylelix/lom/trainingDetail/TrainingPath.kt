/*
 * Drives the main screen through one training. link sends a showContent deep link. download opens
 * the training's screen, taps download, confirms the dialog and waits until the local entity is
 * accessible. open taps a path item by title and returns the sequence fragment it opens, and
 * closeIntroduction dismisses the modal shown over it. Calls go in that order, because open
 * expects the training detail screen to be current.
 */
package com.cylelix.lom.trainingDetail

import android.view.View
import android.widget.TextView
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.catalog.all
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.links.openMainScreen
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.trainingDetail.content.TrainingContentItemView
import com.cylelix.lom.utils.deeplink.DeeplinkManager
import com.cylelix.lom.wsTom.PlatformTestRule

/**
 * Alice on the main screen, where a training of the platform stand-in is downloaded from its
 * screen (opened from a link) and the activities of its path are opened from there.
 */
class TrainingPath(platform: PlatformTestRule) {
    val screen = platform.openMainScreen()
    val main: MultiMainActivity = screen.get()

    fun link(query: String) {
        // The query is appended after the name, so "training=t1" gives
        // "...name=showContent&training=t1".
        DeeplinkManager.process(main, "com.cylelix.lom://deeplink?name=showContent&$query")
    }

    fun download(trainingUid: String): TrainingPath {
        link("training=$trainingUid")
        awaitUi { (main.currentFragment as? TrainingDetailFragment)?.isResumed == true }
        main.currentFragment!!.requireView().findViewById<View>(R.id.trainingDetailDownloadButton).performClick()
        // A lambda rather than a value, since the dialog appears only after the tap and has to be
        // looked up again on every poll.
        val dialog = { main.supportFragmentManager.findFragmentByTag("dialog")?.view?.findViewById<View>(R.id.button) }
        awaitUi { dialog()?.isShown == true }
        dialog()!!.performClick()
        // Waits on the stored entity, not the UI, so returning means the download has finished.
        awaitUi { (EntitiesFactory.entityForUID("Training", trainingUid) as Training).isAccessible }
        return this
    }

    /**
     * Taps the activity named [title] on the training's screen; its coaching's introduction, shown
     * over the first activity opened, is left to the caller.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : SequenceFragment> open(title: String): T {
        // The items fill in after the screen is shown, so the wait covers both the fragment and a
        // non-empty list.
        awaitUi { main.currentFragment is TrainingDetailFragment && main.currentFragment!!.requireView().all<TrainingContentItemView>().isNotEmpty() }
        main.currentFragment!!.requireView().all<TrainingContentItemView>()
                .first { it.findViewById<TextView>(R.id.contentItemTitle).text.toString() == title }.performClick()
        awaitUi { (main.currentFragment as? SequenceFragment)?.isResumed == true }
        // The cast is unchecked: the caller's T must match the fragment that the item opens.
        return main.currentFragment as T
    }

    /** Taps the coaching's introduction away. */
    fun closeIntroduction() {
        awaitUi { main.currentModalFragment?.isResumed == true }
        main.currentModalFragment!!.requireView().performClick()
        awaitUi { main.currentModalFragment == null }
    }
}
