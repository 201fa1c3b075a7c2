/*
 * Each test opens the main screen through the platform rule and passes a link string to
 * DeeplinkManager.process, which must return true. It then waits with awaitUi for the resulting
 * fragment, dialog or webhook call on the server. Links are tried in a custom scheme form, a
 * callback form and an https form, including one that carries its parameters in a /v2/ path. Two
 * tests instead send the link as an ACTION_VIEW intent through DeeplinkActivity, as another app
 * would. Tear-down drives the main activity through pause, stop and destroy after each test.
 */
package com.cylelix.lom.links

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.budiyev.android.codescanner.CodeScannerView
import com.cylelix.lom.DeeplinkActivity
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.catalog.categories.CatalogCategoriesFragment
import com.cylelix.lom.comments.CommentsFragment
import com.cylelix.lom.dialogs.addTraining.TrainingRegisterDialogFragment
import com.cylelix.lom.introduction.IntroductionActivity
import com.cylelix.lom.players.browser.InAppBrowserFragment
import com.cylelix.lom.sequences.types.SequenceTypes
import com.cylelix.lom.sequences.webContent.SequenceWebContentFragment
import com.cylelix.lom.trainingDetail.TrainingDetailFragment
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.deeplink.DeeplinkManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.utils.qrcode.QRCodeFragment
import com.cylelix.lom.utils.web.interfaces.ParametersWebInterface
import com.cylelix.lom.wall.details.WallArticleDetailFragment
import com.cylelix.lom.wsTom.PlatformTestRule
import com.cylelix.platformserver.obj
import com.cylelix.platformserver.string
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Each deeplink action, run from its address on the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class DeeplinkActionsTest {
    @get:Rule
    val platform = PlatformTestRule()
    private lateinit var screen: ActivityController<MultiMainActivity>
    private lateinit var main: MultiMainActivity

    @Before
    fun setUp() {
        // The rule opens the main screen and returns its controller, which tearDown later uses to
        // end the activity.
        screen = platform.openMainScreen()
        main = screen.get()
    }

    @After
    fun tearDown() {
        screen.pause().stop().destroy()
    }

    /**
     * The link itself is the assertion message, so a failure names the link that was not handled.
     */
    private fun run(link: String) = assertTrue(link, DeeplinkManager.process(main, link))

    @Test
    fun showContentOpensTheTraining() {
        run("com.cylelix.lom://deeplink?name=showContent&training=training-onboarding")
        awaitUi { (main.currentFragment as? TrainingDetailFragment)?.isResumed == true }
    }

    @Test
    fun showContentWithAnActivityOpensItWithTheLinkOptions() {
        // Sets up a webContent sequence whose root path and training description are filled in the
        // block. The link below then refers to it by the activity value "site".
        SequenceTypes.sequence("site", "webContent") {
            it.rootPath = "site"
            it.training.trainingDescription = "A web site"
        }
        // The extra option page=3 is not used for routing and must reach the web content as a
        // parameter.
        run("com.cylelix.lom://deeplink?name=showContent&training=${SequenceTypes.TRAINING_UID}&activity=site&page=3")
        awaitUi { (main.currentFragment as? SequenceWebContentFragment)?.isResumed == true }
        val page = shadowOf(main.currentFragment!!.requireView().findViewById<WebView>(R.id.webContentWebView))
        // The option is read back through the JavaScript interface registered as "parameters", and
        // its value is the string "3".
        assertEquals("3", (page.getJavascriptInterface("parameters") as ParametersWebInterface)["page"])
    }

    @Test
    fun showCategoryOpensTheCategory() {
        run("com.cylelix.lom://deeplink?name=showCategory&category=category-safety")
        awaitUi { main.currentFragment is CatalogCategoriesFragment }
    }

    @Test
    fun trainingCourseRegistrationAsksForTheCode() {
        // A link with a different scheme and the callback host must also be processed.
        run("lom://callback?name=trainingCourseRegistration&code=LEAD")
        awaitUi { main.supportFragmentManager.fragments.any { it is TrainingRegisterDialogFragment } }
    }

    @Test
    fun showCommunicationFetchesAndOpensIt() {
        run("com.cylelix.lom://deeplink?name=showCommunication&communication=com-fire-drill")
        // The test accepts either the article detail or the comments screen as the outcome.
        awaitUi { main.currentFragment is WallArticleDetailFragment || main.currentFragment is CommentsFragment }
    }

    @Test
    fun showCommentOpensTheReplies() {
        // The same comment and activity are given here as query options and in the next test as
        // path segments. Both forms must open the replies.
        run("com.cylelix.lom://deeplink?name=showComment&comment=comment-1&activity=activity-com-welcome")
        awaitUi { (main.currentFragment as? CommentsFragment)?.isResumed == true }
    }

    @Test
    fun showCommentV2OpensTheReplies() {
        run("https://lom.cylelix.com/v2/communications/activity-com-welcome/comments/comment-1")
        awaitUi { (main.currentFragment as? CommentsFragment)?.isResumed == true }
    }

    @Test
    fun aV2CommentLinkFromOutsideOpensTheReplies() {
        val opened = openFromOutside("https://lom.cylelix.com/v2/communications/activity-com-welcome/comments/comment-1")
        awaitUi { (opened.currentFragment as? CommentsFragment)?.isResumed == true }
    }

    @Test
    fun aV2LinkFromOutsideWithNoV2ActionOpensAsAWebPage() {
        // A /v2/ path that no action handles falls back to showing the address in the in-app
        // browser, as a modal fragment.
        val opened = openFromOutside("https://lom.cylelix.com/v2/unknown/1")
        awaitUi { (opened.currentModalFragment as? InAppBrowserFragment)?.isResumed == true }
    }

    /** The main screen that a link opened from outside the app leads to. */
    private fun openFromOutside(url: String): MultiMainActivity {
        // Marking the introduction and welcome as seen keeps the launch from stopping on those
        // screens.
        PreferencesUtils.set(IntroductionActivity.HAS_SEEN_INTRODUCTION, true)
        PreferencesUtils.set(NavigationUtils.HAS_SEEN_WELCOME, true)
        // Robolectric records but does not start activities, so the main activity is built from
        // the intent the router started.
        val router = Robolectric.buildActivity(DeeplinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
        return Robolectric.buildActivity(MultiMainActivity::class.java, shadowOf(router).nextStartedActivity).setup().get()
    }

    @Test
    fun executeHookPostsTheOptionsToTheHook() {
        run("https://lom.cylelix.com/deeplink?name=executeHook&hook=attendance&session=s42")
        awaitUi { platform.server.data.webhookCalls.isNotEmpty() }
        val call = platform.server.data.webhookCalls.single()
        // The webhook call must name the hook and carry the session option in its body. The
        // routing option "name" must be left out of the body.
        assertTrue(call.string("hook") == "attendance" && call.obj("body").string("session") == "s42" && !call.obj("body").has("name"))
    }

    @Test
    fun qrCodeScansALinkAndRunsIt() {
        run("com.cylelix.lom://deeplink?name=qrcode")
        awaitUi { (main.currentFragment as? QRCodeFragment)?.isResumed == true }
        val scanner = main.currentFragment!!.requireView().findViewById<CodeScannerView>(R.id.scannerView).codeScanner
        // decode is given scanned text with no scheme. It must return true and run the text as a
        // deeplink, which opens the training.
        assertTrue(scanner.decode("deeplink?name=showContent&training=training-onboarding"))
        awaitUi { (main.currentFragment as? TrainingDetailFragment)?.isResumed == true }
    }
}
