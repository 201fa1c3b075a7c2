/*
 * Drives the training detail screen from start to finish under Robolectric, against the platform
 * server that PlatformTestRule starts for each test. setUp logs Alice in and refreshes the
 * trainings, waiting for each step through the rule, so every test starts with the trainings
 * already stored locally. Each test reaches the screen either through the catalogue or through
 * NavigationUtils.showTraining. It then clicks as a user would and waits with awaitUi or
 * platform.await before each assertion, because the screens answer asynchronously.
 */
package com.cylelix.lom.trainingDetail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.catalog.CatalogFragment
import com.cylelix.lom.catalog.all
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.catalog.trainings.CatalogTrainingView
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.dialogs.messages.MessagePopupFragment
import com.cylelix.lom.sequences.memo.SequenceMemoFragment
import com.cylelix.lom.sequences.toolbox.SequenceToolboxFragment
import com.cylelix.lom.trainingDetail.content.TrainingContentItemView
import com.cylelix.lom.trainingDetail.content.TrainingDetailContentFragment
import com.cylelix.lom.trainingDetail.toolboxes.TrainingToolboxesFragment
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.views.HeaderView
import com.cylelix.lom.wsTom.PlatformTestRule
import com.cylelix.lom.wsTom.services.api.Trainings
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.button.MaterialButton
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A training opened from the catalogue, then downloaded from its screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class TrainingDetailScreenTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() {
        // Fresco's image pipeline is set up on Robolectric's application for each test, before any
        // screen is opened.
        Fresco.initialize(RuntimeEnvironment.getApplication())
        LoginManager.sharedInstance().logUserWithLoginPassword("alice", "alice-password")
        // The login answers asynchronously, so await runs the main looper until userLogged() turns
        // true, and fails after the rule's 15-second deadline.
        platform.await { LoginManager.sharedInstance().userLogged() }
        var refreshed = false
        // refreshed is set only from the completion callback, and onError rethrows the failure
        // rather than leaving it silent.
        Trainings.refreshAllTrainings().subscribeBy(onComplete = { refreshed = true }, onError = { throw it })
        platform.await { refreshed }
    }

    /** The main screen; the platform rule destroys it after the test. */
    private fun openMainScreen(): MultiMainActivity = Robolectric.buildActivity(MultiMainActivity::class.java).setup().get()

    @Test
    fun aTrainingOpenedFromTheCatalogIsDownloadedFromItsScreen() {
        val main = openMainScreen()
        // Advances the main looper's clock by 200 ms, running the tasks that fall due in that
        // time, before waiting on the catalogue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Waits for both the catalogue fragment and at least one training cell, since the fragment
        // can be current before its list is filled.
        awaitUi { main.currentFragment is CatalogFragment && main.currentFragment!!.requireView().all<CatalogTrainingView>().isNotEmpty() }

        // Picks the cell by its shown title; first throws if no cell reads Welcome aboard.
        main.currentFragment!!.requireView().all<CatalogTrainingView>()
                .first { it.findViewById<TextView>(R.id.title).text.toString() == "Welcome aboard" }
                .performClick()
        awaitUi { main.currentFragment is TrainingDetailFragment }
        val detail = main.currentFragment!!.requireView()
        // The header is searched through all of its text views, so the title may sit in any of
        // them.
        assertTrue(detail.findViewById<HeaderView>(R.id.trainingDetailHeader).all<TextView>().any { it.text.toString() == "Welcome aboard" })

        // Not installed yet: the download button, then the installation dialog.
        val download = detail.findViewById<View>(R.id.trainingDetailDownloadButton)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.trainingDetailDownloadLayout).visibility)
        // Before the download the onboarding training is not accessible, which is why the download
        // layout is visible.
        assertFalse(training().isAccessible)
        download.performClick()
        // The installation dialog is found by its fragment tag, dialog.
        awaitUi { main.supportFragmentManager.findFragmentByTag("dialog") is DialogFragment }
        val dialog = main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        // The fragment can exist before its view is laid out, so the wait is on its button
        // actually being shown.
        awaitUi { dialog.view?.findViewById<View>(R.id.button)?.isShown == true }
        dialog.requireView().findViewById<View>(R.id.button).performClick()

        // Accessibility alone is not enough, because the content items are bound after it, so both
        // are waited for.
        awaitUi { training().isAccessible && detail.all<TrainingContentItemView>().isNotEmpty() }
        val activities = detail.all<TrainingContentItemView>().map { it.findViewById<TextView>(R.id.contentItemTitle).text.toString() }
        // The activities are compared in list order, so a change in their order fails the test.
        assertEquals(listOf("Hello!", "Our values", "Company quiz"), activities)
    }

    @Test
    fun theScreenOfATrainingNotDownloadedCountsTheCommentsOfItsCommunity() {
        val main = openMainScreen()
        // A different training, never downloaded in this test, so its comment count can only come
        // from the platform.
        NavigationUtils.showTraining(main, EntitiesFactory.entityForUID("Training", "training-safety") as Training)
        awaitUi { main.currentFragment is TrainingDetailFragment }

        val comments = main.currentFragment!!.requireView().findViewById<MaterialButton>(R.id.comments_button)
        awaitUi { comments.isShown }
        // The platform holds one comment for training-safety, so the count in the label is 1.
        assertEquals("COMMENTS (1)", comments.text.toString())
    }

    @Test
    fun leavingATrainingWhileItsDownloadIsPreparedDoesNotCrash() {
        val main = openMainScreen()
        NavigationUtils.showTraining(main, training())
        awaitUi { main.currentFragment is TrainingDetailFragment }
        val detail = main.currentFragment!!

        detail.requireView().findViewById<View>(R.id.trainingDetailDownloadButton).performClick()
        // Back is pressed right after the click, before the platform has answered the download
        // request.
        main.onBackPressed()

        // The platform's answer comes once the training's screen is gone.
        awaitUi { main.supportFragmentManager.findFragmentByTag("dialog") != null }
        // The detail fragment kept from before has no view any more, so the answer reached a
        // screen that was already gone.
        assertTrue(detail.view == null)
    }

    @Test
    fun theToolboxListOfADownloadedTrainingOpensItsToolWhoseDocumentComesFromThePlatform() {
        val main = openMainScreen()
        NavigationUtils.showTraining(main, training())
        awaitUi { main.currentFragment is TrainingDetailFragment }
        val detail = main.currentFragment!!.requireView()
        detail.findViewById<View>(R.id.trainingDetailDownloadButton).performClick()
        // This is the same dialog step as in the first test, folded into one wait: the safe calls
        // allow for the fragment or its view not existing yet.
        awaitUi { (main.supportFragmentManager.findFragmentByTag("dialog") as? DialogFragment)?.view?.findViewById<View>(R.id.button)?.isShown == true }
        (main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).requireView().findViewById<View>(R.id.button).performClick()
        // The toolbox button is waited for only after the download, once the training is
        // accessible.
        awaitUi { training().isAccessible && detail.findViewById<View>(R.id.toolbox_button).isShown }

        detail.findViewById<View>(R.id.toolbox_button).performClick()
        awaitUi { main.currentFragment is TrainingToolboxesFragment }
        val toolboxes = main.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.contentList)
        awaitUi { toolboxes.all<TrainingContentItemView>().isNotEmpty() }
        // single() also asserts that the training lists exactly one toolbox, and the next click
        // asserts that the toolbox holds exactly one item.
        toolboxes.all<TrainingContentItemView>().single().performClick()
        awaitUi { main.currentFragment is TrainingDetailContentFragment }
        main.currentFragment!!.requireView().all<TrainingContentItemView>().single().performClick()
        awaitUi { main.currentFragment is SequenceToolboxFragment }

        // Its button opens the document the platform names, downloaded for a viewer.
        main.currentFragment!!.requireView().all<MaterialButton>().single { it.text.toString() == "Open the intranet" }.performClick()
        // peek leaves the intent queued, so nextStartedActivity on the next line can take the same
        // intent and read its type.
        awaitUi { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertEquals("text/plain", shadowOf(main).nextStartedActivity.type)
        // The document is written as values.txt in the external tempFolder before the viewer is
        // asked to open it.
        assertEquals("Customer first. Team spirit. Curiosity.", File(main.getExternalFilesDir("tempFolder"), "values.txt").readText())
    }

    @Test
    fun backClosesTheIntroductionOverAnActivityAndItsEndCardGoesBackToTheTraining() {
        // The download of training-safety and the opening of its Fire triangle activity go through
        // TrainingPath, which is built on the same rule.
        val path = TrainingPath(platform).download("training-safety")
        val memo = path.open<SequenceMemoFragment>("Fire triangle")
        awaitUi { path.main.currentModalFragment is MessagePopupFragment }

        // Back closes the coaching's introduction over the activity, which goes on.
        path.main.onBackPressed()
        awaitUi { path.main.currentModalFragment == null }
        assertSame(memo, path.main.currentFragment)
        // No session has been counted yet, because closing the introduction does not end the
        // activity.
        assertEquals(0, Sequence.sequenceForTraining("seq-safety-flash", "training-safety").sessionsCount)

        // Its end card goes back to the training, its session sent.
        memo.viewPager.setCurrentItem(1, false)
        memo.endCardView!!.findViewById<View>(R.id.secondaryButton).performClick()
        awaitUi { (path.main.currentFragment as? TrainingDetailFragment)?.isResumed == true }
        // Leaving through the end card raises the count from 0 to 1.
        assertEquals(1, Sequence.sequenceForTraining("seq-safety-flash", "training-safety").sessionsCount)
    }

    /**
     * The onboarding training, looked up by type and UID on each call.
     */
    private fun training(): Training = EntitiesFactory.entityForUID("Training", "training-onboarding") as Training
}
