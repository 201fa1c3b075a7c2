/*
 * Shows a two-button alert built through DialogUtils.Builder in a bare AppCompatActivity, then
 * clicks one button. Each click must run only that button's action, recorded in clicks, and must
 * remove the dialog from the fragment manager. The main looper is idled after showing and after
 * clicking, because fragment transactions are committed there.
 */
package com.cylelix.lom.dialogs

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.button.MaterialButton
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertDialogTest {
    /**
     * Each button action appends its own word, so the list shows which actions ran and how many
     * times.
     */
    private val clicks = ArrayList<String>()
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        Fresco.initialize(RuntimeEnvironment.getApplication())
        // Follows the activities from here on, as the application does from its start.
        DialogUtils.sharedInstance()
        // DialogUtils is created before the activity, so it sees the activity start and can show
        // the dialog in it.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun showAlert(): AlertDialogFragment {
        // Title, message and button labels are given as text keys. For example, "globals.yes" must
        // display as "Yes".
        val dialog = DialogUtils.Builder()
                .iconLottie(R.raw.animation_warning)
                .title("wall.comment.deletePopup.title")
                .message("wall.comment.deletePopup.message")
                .positive("globals.yes")
                .positiveAction { clicks.add("yes") }
                .negative("globals.no")
                .negativeAction { clicks.add("no") }
                .buildAndShow()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    /**
     * requireDialog throws if the dialog has not been created yet, so this is only used after
     * showAlert has idled.
     */
    private fun AlertDialogFragment.button(id: Int): MaterialButton = requireDialog().findViewById(id)

    @Test
    fun thePositiveButtonClosesTheDialogAndRunsItsAction() {
        val dialog = showAlert()
        // The dialog is added under the tag "dialog", which is later used to check that it is
        // gone.
        assertEquals(dialog, activity.supportFragmentManager.findFragmentByTag("dialog"))
        assertEquals("Yes", dialog.button(R.id.yes_button).text.toString())
        assertEquals(View.VISIBLE, dialog.requireDialog().findViewById<TextView>(R.id.title).visibility)

        dialog.button(R.id.yes_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("yes"), clicks)
        // The positive click ran its action exactly once and removed the fragment tagged "dialog".
        assertNull(activity.supportFragmentManager.findFragmentByTag("dialog"))
    }

    @Test
    fun theNegativeButtonClosesTheDialogAndRunsOnlyItsAction() {
        val dialog = showAlert()
        assertEquals("No", dialog.button(R.id.no_button).text.toString())

        dialog.button(R.id.no_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Only "no" is recorded, so the negative click did not also run the positive action.
        assertEquals(listOf("no"), clicks)
        assertFalse(dialog.isAdded)
    }
}
