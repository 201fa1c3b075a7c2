/*
 * Robolectric test of Utils.checkDLC. setUp builds an AppConfig from the shipped configuration
 * asset with dlcDate set to yesterday and installs it through reflection. tearDown clears it
 * afterwards. The test runs checkDLC on a bare AppCompatActivity and checks one of two outcomes,
 * chosen by BuildType.currentBuildType(), so each build type runs only its own branch.
 */
package com.cylelix.lom.shell

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.FileUtils
import com.cylelix.lom.BuildType
import com.cylelix.lom.R
import com.cylelix.lom.dialogs.AlertDialogFragment
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.configuration.AppConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.button.MaterialButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * ADHOC builds stop once the configured expiry date (dlcDate) is past; other builds never expire.
 * Run the ADHOC side with `mvn test -Dbuild.type=adhoc`.
 */
@RunWith(RobolectricTestRunner::class)
class AdhocExpiryTest {

    @Before
    fun setUp() {
        Fresco.initialize(RuntimeEnvironment.getApplication())
        DialogUtils.sharedInstance()
        // The shipped configuration, with an expiry date of yesterday.
        val yesterday = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(System.currentTimeMillis() - 86_400_000L))
        // The map read from assets is copied into a HashMap so that dlcDate can be replaced.
        val configuration = HashMap(FileUtils.readJSONFileFromAssetsAsMap(RuntimeEnvironment.getApplication(), CONFIGURATION_FILE))
        configuration["dlcDate"] = yesterday
        // The AppConfig constructor taking a Map is reached through reflection and made accessible
        // before it is called.
        setAppConfig(AppConfig::class.java.getDeclaredConstructor(Map::class.java).apply { isAccessible = true }.newInstance(configuration))
    }

    @After
    fun tearDown() = setAppConfig(null)

    @Test
    fun anExpiredBuildIsStoppedInAdhocBuildsOnly() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val stopped = Utils.checkDLC(activity)
        // Idling the main looper lets any dialog transaction finish before the fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.findViewById<View>(android.R.id.content)

        if (BuildType.currentBuildType() == BuildType.ADHOC) {
            assertTrue(stopped)
            // The stopped build hides its content with GONE and shows an AlertDialogFragment
            // tagged "dialog". Pressing its yes button must finish the activity.
            assertEquals(View.GONE, content.visibility)
            val dialog = activity.supportFragmentManager.findFragmentByTag("dialog") as AlertDialogFragment
            dialog.requireDialog().findViewById<MaterialButton>(R.id.yes_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
        } else {
            assertFalse(stopped)
            assertEquals(View.VISIBLE, content.visibility)
            assertFalse(activity.isFinishing)
        }
    }

    private fun setAppConfig(config: AppConfig?) {
        // instance is a static field, so it is set with a null receiver.
        AppConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, config)
    }

    companion object {
        private const val CONFIGURATION_FILE = "shared/applicationData/application_configuration.json"
    }
}
