/*
 * Robolectric tests of InstallDialogFragment on the stored onboarding training. One walks through
 * its pages using their buttons; the other finishes a download while the activity is stopped. The
 * first opens the dialog as the training screen does, through UpdateManager's preparation, whose
 * success action shows it. The second gets a dialog that is already downloading from TrainingPath.
 */
package com.cylelix.lom.dialogs

import android.os.Looper
import android.view.View
import com.cylelix.lom.R
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.types.InstallDialogType
import com.cylelix.lom.dialogs.install.InstallDialogFragment
import com.cylelix.lom.links.openMainScreen
import com.cylelix.lom.trainingDetail.TrainingPath
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.views.NonSwipeableViewPager
import com.cylelix.lom.wsTom.PlatformTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The installation dialog of a stored training not installed yet, opened as its training screen
 * opens it: its settings page first, its own buttons going on to the download page, then closing.
 */
@RunWith(RobolectricTestRunner::class)
class InstallDialogTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Test
    fun continueGoesFromTheSettingsPageToTheDownloadPageWhoseCancelClosesTheDialog() {
        val main = platform.openMainScreen().get()
        val training = EntitiesFactory.entityForUID("Training", "training-onboarding") as Training
        // The dialog shows only once the preparation succeeds. A failure throws with its reason,
        // so the test stops instead of waiting.
        UpdateManager.sharedInstance().prepareTrainingUpdateInformationForDownload(training, object : UpdateManager.SuccessAction {
            override fun execute() {
                NavigationUtils.showDialogFragment(InstallDialogFragment.newInstance(training, InstallDialogType.DOWNLOAD))
            }
        }, object : UpdateManager.FailureAction {
            override fun execute(reason: UpdateManagerFailureReason) = throw AssertionError(reason.toString())
        })
        // Waits until the settings page's button is shown, not only until the fragment exists,
        // because that button is clicked next.
        awaitUi { (main.supportFragmentManager.findFragmentByTag("dialog") as? InstallDialogFragment)?.view?.findViewById<View>(R.id.button)?.isShown == true }
        val dialog = main.supportFragmentManager.findFragmentByTag("dialog") as InstallDialogFragment
        val pager = dialog.requireView().findViewById<NonSwipeableViewPager>(R.id.viewPager)
        assertEquals(0, pager.currentItem)

        // The settings page's Continue starts the download and shows the download page.
        dialog.requireView().findViewById<View>(R.id.button).performClick()
        // The pager moved during the click itself, with no looper idling.
        assertEquals(1, pager.currentItem)

        // The download page's Cancel closes the dialog at once.
        dialog.requireView().findViewById<View>(R.id.continueButton).performClick()
        // The dismissal is committed on the main looper, so the looper must idle before isAdded
        // turns false.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aDownloadFinishedWhileTheAppIsInTheBackgroundClosesItsDialogOnceTheAppIsBack() {
        val path = TrainingPath(platform).download("training-onboarding")
        val dialog = path.main.supportFragmentManager.findFragmentByTag("dialog") as InstallDialogFragment
        // The completion animation being shown marks the download as finished.
        awaitUi { dialog.requireView().findViewById<View>(R.id.downloadCompletedLottieView)?.isShown == true }

        // The learner leaves the app before the dialog closes itself, and comes back later.
        path.screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The dialog stays while the activity is stopped, even after three seconds of looper time.
        assertTrue(dialog.isAdded)
        // Restart, start and resume are the lifecycle steps from stopped back to resumed. The
        // dialog is gone only once the activity is resumed and the looper has idled.
        path.screen.restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isAdded)
    }
}
