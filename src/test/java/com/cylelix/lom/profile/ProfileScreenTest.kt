/*
 * Drives the profile screen inside the main screen, against the platform test rule. One test shows
 * statistics and badges from stored learner data; the others use the settings tab's rows: the
 * debug dialog gallery, the contact screen, the reminder hour and logout. A last test uploads a
 * new avatar. Every test first opens an account through the main screen, and settings() also shows
 * the profile on its settings tab. Views are looked up as direct children of a layout, and
 * asynchronous steps are awaited on the platform or completed by idling the screen before the
 * assertions.
 */
package com.cylelix.lom.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.comments.MainScreen
import com.cylelix.lom.dashboard.contact.ContactFragment
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.realm.RealmBadge
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.debug.dialogs.DebugDialogsFragment
import com.cylelix.lom.debug.dialogs.DebugDialogsItem
import com.cylelix.lom.dialogs.AlertDialogFragment
import com.cylelix.lom.login.LoginActivity
import com.cylelix.lom.profile.badges.BadgeByTrainingView
import com.cylelix.lom.settings.profile.LogoutSettingsView
import com.cylelix.lom.settings.profile.RemindersSettingsView
import com.cylelix.lom.settings.profile.SettingsView
import com.cylelix.lom.settings.profile.VersionSettingsView
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.ConfigurationManagerModel
import com.cylelix.lom.wsTom.PlatformTestRule
import com.cylelix.modules.widget.overlapLayout.OverlapLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @get:Rule
    val platform = PlatformTestRule()
    private val screen = MainScreen(platform)

    /**
     * Looks only at direct children, not deeper descendants, so a view wrapped in another layout
     * is not found.
     */
    private inline fun <reified T : View> ViewGroup.childrenOf(): List<T> = (0 until childCount).map { getChildAt(it) }.filterIsInstance<T>()

    /**
     * Every settings test starts here. It logs in, shows the profile opened on its settings tab,
     * then idles so the rows are built before anyone searches them.
     */
    private fun settings(): ProfileFragment {
        screen.open("alice", "alice-password")
        val profile = screen.show(ProfileFragment.newInstance(ProfileFragment.TAB_SETTINGS))
        screen.idle()
        return profile
    }

    private fun settingsRows(profile: ProfileFragment): LinearLayout = profile.requireView().findViewById(R.id.rootLayout)

    @Test
    fun theProfileShowsTheLearnersStatisticsAndBadgesFromStoredData() {
        screen.open("alice", "alice-password")
        // The profile indicators an application configures (the one shipped configures none).
        ConfigurationManagerModel::class.java.getDeclaredField("ui").apply { isAccessible = true }.set(ConfigurationManager.get(),
                ConfigurationManagerModel.Ui(listOf(
                        ConfigurationManagerModel.Ui.Profile("time"),
                        ConfigurationManagerModel.Ui.Profile("completedTrainings"),
                        ConfigurationManagerModel.Ui.Profile("studiousness"))))
        // Written in one transaction before the profile is shown, so the profile reads these
        // values. The training holds two badges, one unlocked and one locked.
        RealmManager.getDefaultRealm().executeTransaction { realm ->
            Learner.currentLearner().realmObject.apply {
                overallTimeSpent = 3725.0
                completedTrainings = 3
                studiousness = 0.42
            }
            val training = realm.createObject(RealmTraining::class.java, "training-badges").apply {
                title = "Fire safety"
                isAccessible = true
            }
            listOf("First steps" to true, "Expert" to false).forEachIndexed { index, (name, unlocked) ->
                training.badges.add(realm.createObject(RealmBadge::class.java).apply {
                    uid = "badge-$index"
                    this.name = name
                    position = index
                    isUnlocked = unlocked
                    this.training = training
                })
            }
        }

        val profile = screen.show(ProfileFragment.newInstance())
        screen.idle()
        val content = profile.childFragmentManager.findFragmentById(R.id.profileContainer)!!.requireView()

        val statistics = content.findViewById<LinearLayout>(R.id.statsLayout).childrenOf<StatisticView>()
                .map { it.findViewById<TextView>(R.id.statisticValue).text.toString() }
        // The values come in the configured order. 3725 seconds is 1 hour and 125 seconds, shown
        // as "1h02"; the count shows as is; 0.42 shows as "42%".
        assertEquals(listOf("1h02", "3", "42%"), statistics)
        // No name is written in the transaction, so this one comes from the opened account.
        assertEquals("Alice Martin", content.findViewById<TextView>(R.id.nameTextView).text.toString())

        val trainings = content.findViewById<RecyclerView>(R.id.badgesRecyclerView)
        // A recycler view creates its item views only once it is laid out; without this step its
        // child list would be empty.
        screen.layOut(trainings)
        val row = trainings.childrenOf<BadgeByTrainingView>().single()
        assertEquals("Fire safety", row.findViewById<TextView>(R.id.trainingName).text.toString())
        // Both badges are listed, the locked one as well as the unlocked one.
        assertEquals(2, row.findViewById<OverlapLayout>(R.id.badgeList).childCount)
    }

    @Test
    fun inTheDebugBuildTheVersionRowOpensTheDialogGallery() {
        val profile = settings()
        settingsRows(profile).childrenOf<VersionSettingsView>().single().performClick()
        // The row's click opens the gallery asynchronously, so the test waits instead of checking
        // at once.
        platform.await { screen.activity.currentFragment is DebugDialogsFragment }
        val gallery = screen.activity.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        screen.layOut(gallery)

        // The gallery entry named after the dialog class shows that dialog under the "dialog" tag.
        gallery.childrenOf<DebugDialogsItem>().first { it.text.toString() == "AlertDialogFragment" }.performClick()
        platform.await { screen.activity.supportFragmentManager.findFragmentByTag("dialog") is AlertDialogFragment }
    }

    @Test
    fun theContactRowOpensTheContactScreenWhichCanBeLeftAtOnce() {
        val profile = settings()
        settingsRows(profile).childrenOf<SettingsView>().single { it.findViewById<TextView>(R.id.settingsTitle).text.toString() == "Contact" }.performClick()
        platform.await { (screen.activity.currentFragment as? ContactFragment)?.isResumed == true }

        // Left before its rocket flies (one second after it shows).
        screen.activity.onBackPressed()
        // Two seconds outlast the one-second delay, so anything the contact screen had scheduled
        // gets to run after the screen is gone. The profile must still be on top afterwards.
        screen.idle(Duration.ofSeconds(2))
        assertSame(profile, screen.activity.currentFragment)
    }

    @Test
    fun aReminderHourChosenIsSavedOnTheLearner() {
        val profile = settings()
        val reminders = settingsRows(profile).childrenOf<RemindersSettingsView>().single()

        // The switch is turned off first if it is already on, so the next click turns reminders on
        // from a known state.
        reminders.findViewById<SwitchCompat>(R.id.switchButton).apply { if (isChecked) performClick() }
        screen.idle()
        reminders.findViewById<SwitchCompat>(R.id.switchButton).performClick()
        screen.idle()
        // Turning reminders on stores a default hour of 12 on the learner.
        assertEquals(12, Learner.currentLearner().pushHour)

        // Spinner position 8 stores hour 8.
        reminders.findViewById<Spinner>(R.id.spinner).setSelection(8)
        screen.idle()
        assertEquals(8, Learner.currentLearner().pushHour)
    }

    @Test
    fun loggingOutFromTheSettingsGoesBackToTheLogin() {
        val profile = settings()
        val logout = settingsRows(profile).childrenOf<LogoutSettingsView>().single()

        // Logging out first asks for confirmation in an alert dialog, and its yes button confirms.
        logout.findViewById<View>(R.id.clickTarget).performClick()
        screen.idle()
        val confirmation = screen.activity.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
        confirmation.requireView().findViewById<View>(R.id.yes_button).performClick()
        // The logout completes asynchronously. Idling afterwards lets the move to the login screen
        // start.
        platform.await { !LoginManager.sharedInstance().userLogged() }
        screen.idle()

        assertFalse(LoginManager.sharedInstance().userLogged())
        assertEquals(LoginActivity::class.java.name, shadowOf(screen.activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aPickedAndCroppedPictureBecomesTheLearnersAvatar() {
        screen.open("alice", "alice-password")
        // Granted before the avatar is tapped, so that no permission request comes between the tap
        // and the picture chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val profile = screen.show(ProfileFragment.newInstance())
        screen.idle()
        profile.childFragmentManager.findFragmentById(R.id.profileContainer)!!.requireView().findViewById<View>(R.id.avatarImageImageView).performClick()
        screen.idle()

        // The picture chooser, then the crop screen, answer as a gallery and a crop app do.
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "picked.jpg")
        // A real 40 by 40 JPEG, so the picked file holds image bytes that can be cropped and
        // uploaded.
        picture.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val chooser = shadowOf(screen.activity).nextStartedActivityForResult
        // Answers the chooser as a gallery would, with the file's Uri as the result data. The app
        // then starts the crop screen.
        shadowOf(screen.activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        screen.idle()
        val crop = shadowOf(screen.activity).nextStartedActivityForResult
        // The crop request names where the cropped picture must go. The test writes the picked
        // file there itself, then answers with that same Uri.
        val cropped = crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        picture.copyTo(File(cropped.path!!), overwrite = true)
        shadowOf(screen.activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped))

        // The upload is asynchronous, so the test waits for its media key to appear on the test
        // server.
        platform.await { platform.server.data.medias.containsKey("avatar-learner-alice") }
        // The uploaded bytes equal the picked file's bytes, because the test's crop result is that
        // file copied unchanged.
        assertArrayEquals(picture.readBytes(), platform.server.data.medias["avatar-learner-alice"]!!.second)
    }
}
