/*
 * Exercises framework helpers against Robolectric's application, activities, package manager and
 * storage, each test asserting on preferences, view visibility, files or started intents. Tests
 * that start something build their own activity and read the intent it fired back through its
 * shadow. Each test's outcome depends only on what it sets up itself, apart from the state the
 * runner resets between tests.
 */
package com.cylelix.framework

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cylelix.framework.communication.PhoneUtils
import com.cylelix.framework.platform.DevelopmentUtils
import com.cylelix.framework.platform.IntentUtils
import com.cylelix.framework.platform.PlatformUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.wsTom.forgetFileProviderFolders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FrameworkTest {
    /**
     * The runner gives each test a fresh application, so stored counts, ids and files start empty.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun launchesAreCountedAndTheFirstTwoCountAsFirst() {
        // Expects true after zero and after one registered launch, and false after two.
        assertTrue(PlatformUtils.isFirstLaunch(context))
        PlatformUtils.registerLaunch(context)
        assertTrue(PlatformUtils.isFirstLaunch(context))
        PlatformUtils.registerLaunch(context)
        assertFalse(PlatformUtils.isFirstLaunch(context))
    }

    @Test
    fun generatedUdidIsStoredOnceAndUserAgentNamesTheApp() {
        val udid = PlatformUtils.getAndroidUdidGenerated(context)
        // The first call creates the id, and the second must read the same value back.
        assertEquals(udid, PlatformUtils.getAndroidUdidGenerated(context))
        assertTrue(PlatformUtils.getUserAgent(context).startsWith("Android API level "))
        assertTrue(PlatformUtils.getUserAgent(context).contains(context.getString(com.cylelix.lom.R.string.app_name)))
    }

    @Test
    fun fillOrHideTextViewHidesMissingTextAndItsCompanions() {
        val text = TextView(context)
        val companion = View(context)
        // The literal text "null" counts as missing, and the companion view is hidden along with
        // the text view.
        UIUtils.fillOrHideTextView(text, "null", companion)
        assertEquals(View.GONE, text.visibility)
        assertEquals(View.GONE, companion.visibility)
        // Filling the text again must also show the companion that the previous call hid.
        UIUtils.fillOrHideTextView(text, "Hello", companion)
        assertEquals("Hello", text.text.toString())
        assertEquals(View.VISIBLE, companion.visibility)
    }

    @Test
    fun phonesAreLockedToPortrait() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UIUtils.resetOrientation(activity)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun databaseIsCopiedToExternalStorageUnderItsName() {
        val db = context.getDatabasePath("lessons.db")
        db.parentFile!!.mkdirs()
        db.writeText("data")
        DevelopmentUtils.copyAllSQLDatabasesToSD(context)
        // The copy must keep the database file name and land at the root of external storage.
        assertEquals("data", File(Environment.getExternalStorageDirectory(), "lessons.db").readText())
    }

    @Test
    fun dialOpensTheDialerWithTheNumber() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PhoneUtils.dial(activity, "0123456789")
        // nextStartedActivity returns the intent the activity last fired, or null when none was
        // started, in which case the assertions below fail.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, started.action)
        assertEquals(Uri.parse("tel:0123456789"), started.data)
    }

    @Test
    fun playStoreFallsBackToTheWebPageWithoutAStoreApp() {
        val browser = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.chrome"; name = "Browser" }
        }
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=a.b"))
        // Only the web page intent resolves on this package manager, so openOnPlayStore has to
        // fall back to it.
        shadowOf(context.packageManager).addResolveInfoForIntent(web, browser)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        IntentUtils.openOnPlayStore(activity, "a.b")
        val started = shadowOf(activity).nextStartedActivity
        // Only the data URI is compared, so flags and the chosen component of the started intent
        // do not matter.
        assertEquals(web.data, started.data)
    }

    @Test
    fun aPictureIsTakenIntoAContentUriTheCameraMayWrite() {
        forgetFileProviderFolders()
        val intent = IntentUtils.newTakePictureIntent(context, File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.jpg"))
        // A content URI with a write grant lets the camera app write into the file; the !! fails
        // the test when EXTRA_OUTPUT is missing.
        assertEquals("content", intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.scheme)
        // Tests the single bit, so other flags set on the intent do not affect the result.
        assertTrue(intent.flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION != 0)
    }
}
