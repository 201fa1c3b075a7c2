/*
 * Drives the search screens on a Robolectric main activity while the PlatformTestRule serves
 * requests. setUp logs a user in and waits for the login to finish; the helpers open the main
 * activity and then the search fragment of a given type. Each test types into the search field and
 * then uses awaitUi to wait for SearchItemView rows, the empty placeholder, a dialog or a fragment
 * change. The tests cover the remote training search, a toolbox search whose training must be
 * downloaded first, the local SearchFragment, leaving the search tab, and a search made while the
 * server is stopped.
 */
package com.cylelix.lom.search

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.catalog.CatalogFragment
import com.cylelix.lom.catalog.all
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.events.AlertEvent
import com.cylelix.lom.links.openMainScreen
import com.cylelix.lom.search.list.SearchFragment
import com.cylelix.lom.search.views.SearchItemView
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.toolbox.SequenceToolboxFragment
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.views.EmptyStatePlaceholderView
import com.cylelix.lom.wsTom.PlatformTestRule
import com.facebook.drawee.backends.pipeline.Fresco
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The search tab, asking the platform stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class SearchScreenTest {
    /**
     * The rule starts the platform server before each test; afterwards it destroys the activities
     * still alive and deletes the database.
     */
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() {
        // Fresco is set up before any screen is built.
        Fresco.initialize(RuntimeEnvironment.getApplication())
        LoginManager.sharedInstance().logUserWithLoginPassword("alice", "alice-password")
        // Login completes asynchronously, so await runs the main looper until the user is logged.
        platform.await { LoginManager.sharedInstance().userLogged() }
    }

    /** The main screen; the platform rule destroys it after the test. */
    private fun openMainScreen(): MultiMainActivity = Robolectric.buildActivity(MultiMainActivity::class.java).setup().get()

    /** The search screen of [type], opened on [main]. */
    private fun openSearch(main: MultiMainActivity, type: SearchType): View {
        // Lets 200 ms of posted main-looper work run after the activity setup before navigating.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        NavigationUtils.showSearch(null, type)
        // showSearch swaps fragments asynchronously, so the looper is run until the SearchFragment
        // is current.
        awaitUi { main.currentFragment is SearchFragment }
        return main.currentFragment!!.requireView()
    }

    @Test
    fun aWordFindsItsTrainingsAndAnAbsentWordNothing() {
        val search = openSearch(openMainScreen(), SearchType.TRAININGS)
        val field = search.findViewById<EditText>(R.id.searchEditText)

        // Changing the text starts the search; the results arrive later, hence the wait.
        field.setText("safety")
        awaitUi { search.all<SearchItemView>().isNotEmpty() }
        val titles = search.all<SearchItemView>().map { it.findViewById<TextView>(R.id.searchItemTitle).text.toString() }
        assertEquals(listOf("Fire safety basics"), titles)

        field.setText("xylophone")
        // Both conditions are awaited, so the placeholder is never read while the earlier results
        // are still listed.
        awaitUi { search.all<SearchItemView>().isEmpty() && search.all<EmptyStatePlaceholderView>().isNotEmpty() }
        val placeholder = search.findViewById<EmptyStatePlaceholderView>(R.id.noData)
        assertTrue(placeholder.findViewById<TextView>(R.id.emptyStateTitle).text.toString() == "No results.")
    }

    @Test
    fun aToolboxFoundOpensItselfOnceItsTrainingIsDownloaded() {
        val main = openMainScreen()
        val search = openSearch(main, SearchType.TOOLBOXES)
        search.findViewById<EditText>(R.id.searchEditText).setText("contacts")
        awaitUi { search.all<SearchItemView>().isNotEmpty() }
        // single() fails the test if the search returns more than one toolbox.
        search.all<SearchItemView>().single().performClick()

        // Its training is not on the phone yet: it is downloaded first, then the tool opens.
        awaitUi { (main.supportFragmentManager.findFragmentByTag("dialog") as? DialogFragment)?.view?.findViewById<View>(R.id.button)?.isShown == true }
        (main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).requireView().findViewById<View>(R.id.button).performClick()
        awaitUi { main.currentFragment is SequenceToolboxFragment }
        // The opened tool must be the sequence given in the fragment's arguments.
        assertEquals("seq-onboarding-tools", main.currentFragment!!.requireArguments().getString(SequenceFragment.ARG_SEQUENCE_UID))
    }

    @Test
    fun theLocalSearchShowsTheTrainingsStoredThatItFinds() {
        // This calls the imported openMainScreen extension on the rule, not the private helper
        // above.
        platform.openMainScreen()
        // This is the local-search SearchFragment from this package, a different class from the
        // imported list.SearchFragment.
        val fragment = com.cylelix.lom.search.SearchFragment.newInstance()
        NavigationUtils.showFragment(fragment)
        awaitUi { fragment.isResumed }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        // The local screen's field has the id search, not searchEditText.
        fragment.requireView().findViewById<EditText>(R.id.search).setText("safety")
        awaitUi { fragment.requireView().all<SearchItemView>().isNotEmpty() }
        val titles = fragment.requireView().all<SearchItemView>().map { it.findViewById<TextView>(R.id.searchItemTitle).text.toString() }
        assertEquals(listOf("Fire safety basics"), titles)
    }

    @Test
    fun leavingTheSearchTabAtOnceShowsTheNextTab() {
        val main = openMainScreen()
        val tabs = main.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
        // The catalogue is the first fragment shown, so the test waits for it before switching
        // tabs.
        awaitUi { main.currentFragment is CatalogFragment }
        tabs.currentItem = 2
        awaitUi { main.currentFragment is SearchFragment }

        // The tab is switched back straight away, before the search tab can settle.
        tabs.currentItem = 1
        // One second of looper time lets any delayed transition run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(main.currentFragment is CatalogFragment)
    }

    @Test
    fun aSearchThatCannotReachThePlatformHidesItsLoader() {
        val search = openSearch(openMainScreen(), SearchType.TRAININGS)
        val alerts = mutableListOf<AlertEvent>()
        // EventBus finds the @Subscribe method on this object when it is registered and delivers
        // every AlertEvent to it.
        val listener = object {
            @Subscribe
            fun onEvent(event: AlertEvent) { alerts.add(event) }
        }
        EventBus.getDefault().register(listener)
        // With the server stopped, the search request can only fail.
        platform.server.stop()

        search.findViewById<EditText>(R.id.searchEditText).setText("safety")
        awaitUi { alerts.isNotEmpty() }
        // Runs the UI work posted after the alert, so the loader's state below is final.
        shadowOf(Looper.getMainLooper()).idle()
        // The listener is unregistered before the asserts, so a failing assert cannot leave it
        // registered for the next test.
        EventBus.getDefault().unregister(listener)

        assertFalse(search.findViewById<View>(R.id.loadingProgressLayout).isShown)
        // The failed search leaves the no-data layout visible in place of the loader.
        assertTrue(search.findViewById<View>(R.id.noDataLayout).isShown)
    }
}
