/*
 * Robolectric tests of the main screen's trainings and apps tabs and of the training registration
 * dialog, run against the catalogue and home sections that PlatformTestRule serves. setUp logs in
 * and waits for the trainings refresh; each test then builds MultiMainActivity and polls with
 * awaitUi until the expected fragment or views appear. showApps refreshes the home sections so
 * that the fifth tab appears, then opens it. openTrainingRegistration opens the dialog from the
 * toolbar menu and hands back its flipper of screens.
 */
package com.cylelix.lom.catalog

import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.apps.AppsFragment
import com.cylelix.lom.apps.HomeSectionHeaderView
import com.cylelix.lom.apps.HomeUtilItemView
import com.cylelix.lom.catalog.categories.CatalogCategoriesFragment
import com.cylelix.lom.catalog.categories.CatalogCategoryView
import com.cylelix.lom.catalog.trainings.CatalogTrainingView
import com.cylelix.lom.dialogs.addTraining.TrainingRegisterDialogFragment
import com.cylelix.lom.dialogs.views.AlertDialogView
import com.cylelix.lom.dialogs.views.EditDialogView
import com.cylelix.lom.profile.ProfileFragment
import com.cylelix.lom.trainingDetail.TrainingDetailFragment
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.wsTom.PlatformTestRule
import com.cylelix.lom.wsTom.services.api.Home
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.platformserver.array
import com.cylelix.platformserver.obj
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.JsonParser
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.annotation.Config

/**
 * The trainings and apps tabs of a learner whose catalogue came from the platform stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class CatalogScreenTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() {
        // Fresco has to be initialised before any layout holding its drawee views is inflated.
        Fresco.initialize(RuntimeEnvironment.getApplication())
        LoginManager.sharedInstance().logUserWithLoginPassword("alice", "alice-password")
        // The login completes asynchronously, so nothing below may start before the user counts as
        // logged.
        platform.await { LoginManager.sharedInstance().userLogged() }
        var refreshed = false
        // The trainings refresh has to complete before a screen opens, so that the catalogue has
        // its trainings. An error is rethrown rather than just leaving the flag false.
        Trainings.refreshAllTrainings().subscribeBy(onComplete = { refreshed = true }, onError = { throw it })
        awaitUi { refreshed }
    }

    /** The main screen; the platform rule destroys it after the test. */
    private fun openMainScreen(): MultiMainActivity = Robolectric.buildActivity(MultiMainActivity::class.java).setup().get()

    @Test
    fun theCatalogShowsTheTrainingsAndOpensACategory() {
        val main = openMainScreen()
        // Lets 200 ms of main looper time pass, so that work the activity posted with a delay runs
        // before the waiting starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        awaitUi { main.currentFragment is CatalogFragment }
        val catalog = main.currentFragment!!.requireView()

        // The recommended training (not installed yet) is offered, and the top-level categories.
        awaitUi { catalog.all<CatalogTrainingView>().isNotEmpty() }
        assertTrue(catalog.all<CatalogTrainingView>().flatMap { it.texts() }.contains("Welcome aboard"))
        val categories = catalog.all<CatalogCategoryView>()
        assertEquals(listOf("OUR COMPANY", "HEALTH AND SAFETY", "DIGITAL SKILLS"),
                categories.map { it.findViewById<TextView>(R.id.catalogCategoryName).text.toString() })

        // The first category, OUR COMPANY, opens its own screen, headed "Our company", listing its
        // single training.
        categories.first().performClick()
        awaitUi { main.currentFragment is CatalogCategoriesFragment }
        val category = main.currentFragment!!.requireView()
        awaitUi { category.all<CatalogTrainingView>().isNotEmpty() }

        assertTrue(category.texts().contains("Our company"))
        assertEquals(listOf("Welcome aboard"), category.all<CatalogTrainingView>().map { it.findViewById<TextView>(R.id.title).text.toString() })
    }

    @Test
    fun theAppsTabComesWithTheHomeSectionsAndEachTabOpensItsOwnScreen() {
        val main = openMainScreen()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        awaitUi { main.currentFragment is CatalogFragment }
        val tabs = main.findViewById<AHBottomNavigation>(R.id.bottom_navigation)

        // No home sections yet: no apps tab, and the last tab shown is the profile's.
        assertEquals(4, tabs.itemsCount)
        // Tab indexes start at 0, so 3 is the fourth and last tab while there is no apps tab.
        tabs.currentItem = 3
        awaitUi { main.currentFragment is ProfileFragment }

        val apps = showApps(main)
        // Each header holds a single text, which is its section's title.
        assertEquals(listOf("My trainings", "Catalogue", "Useful links"), apps.all<HomeSectionHeaderView>().map { it.texts().single() })
        assertEquals(listOf("Help desk"), apps.all<HomeUtilItemView>().flatMap { it.texts() })
    }

    @Test
    fun anAppsTileOfATrainingWithoutOptionsOpensTheTraining() {
        // This is added to the server's data before the screen opens, so the home sections it
        // serves include the tile. The tile's title differs from the training's, which tells the
        // training screen apart from the tile.
        platform.server.data.homeSections.last().obj("data").array("items").add(
                JsonParser.parseString("""{"title": "Fire safety", "type": "training", "data": {"trainingId": "training-safety"}}"""))
        val main = openMainScreen()
        awaitUi { main.currentFragment is CatalogFragment }

        showApps(main).all<HomeUtilItemView>().single { it.texts().contains("Fire safety") }.performClick()

        awaitUi { main.currentFragment is TrainingDetailFragment }
        assertTrue(main.currentFragment!!.requireView().texts().contains("Fire safety basics"))
    }

    /** The home sections come from the platform, with the apps tab, which is then opened. */
    private fun showApps(main: MultiMainActivity): View {
        val tabs = main.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
        var refreshed = false
        Home.refreshPlugins().subscribeBy(onNext = { refreshed = true }, onError = { throw it })
        // Waits for both the refresh's first item and the fifth tab, because the tab is only added
        // once the sections arrive; index 4 is that fifth tab.
        awaitUi { refreshed && tabs.itemsCount == 5 }
        tabs.currentItem = 4
        // The tiles are awaited as well, since the fragment can be current before its list is
        // filled.
        awaitUi { main.currentFragment is AppsFragment && main.currentFragment!!.requireView().all<HomeUtilItemView>().isNotEmpty() }
        return main.currentFragment!!.requireView()
    }

    /** The training registration dialog opened from the trainings tab; its code screen comes first. */
    private fun openTrainingRegistration(): ViewFlipper {
        val main = openMainScreen()
        awaitUi { main.currentFragment is CatalogFragment }
        shadowOf(main).clickMenuItem(R.id.action_add_training)
        // Polls until the dialog exists and has created its view, because the transaction that
        // shows it commits later.
        awaitUi { (main.supportFragmentManager.findFragmentByTag("dialog") as? TrainingRegisterDialogFragment)?.view != null }
        return main.supportFragmentManager.findFragmentByTag("dialog")!!.requireView().findViewById(R.id.viewFlipper)
    }

    @Test
    fun aRetryAfterAWrongCodeGoesBackToTheCodeAsTyped() {
        val flipper = openTrainingRegistration()
        // The flipper's first child is the code entry screen; later screens are added after it.
        val codeScreen = flipper.getChildAt(0) as EditDialogView
        // An empty code, then a wrong one: the platform knows neither.
        for (code in listOf("", "WRONG-1")) {
            codeScreen.editText.setText(code)
            codeScreen.findViewById<View>(R.id.yes_button).performClick()

            // The error screen is an AlertDialogView other than the code screen, and its yes
            // button is the retry that flips back.
            awaitUi { flipper.currentView is AlertDialogView && flipper.currentView !is EditDialogView }
            flipper.currentView.findViewById<View>(R.id.yes_button).performClick()
            // A second of looper time lets the flip back and the removal of the error screen
            // finish before the next code or the asserts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // After two failures only the code screen is left: each error screen was removed rather
        // than piled up.
        assertEquals(listOf<View>(codeScreen), (0 until flipper.childCount).map { flipper.getChildAt(it) })
        assertTrue(codeScreen.isShown)
        assertEquals("WRONG-1", codeScreen.editText.text.toString())
    }

    @Test
    fun aCodeSentWithoutNetworkShowsTheErrorScreenInsteadOfWaitingForever() {
        val flipper = openTrainingRegistration()
        val codeScreen = flipper.getChildAt(0) as EditDialogView
        // With the server stopped the request cannot connect, so the test needs that failure to
        // reach the error screen rather than a pending wait.
        platform.server.stop()

        codeScreen.editText.setText("FIRE-2024")
        codeScreen.findViewById<View>(R.id.yes_button).performClick()

        awaitUi { flipper.currentView is AlertDialogView && flipper.currentView !is EditDialogView }
        assertTrue(flipper.currentView.texts().contains("Retry"))
    }
}
