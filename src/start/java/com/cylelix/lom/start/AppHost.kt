package com.cylelix.lom.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.cylelix.lom.R
import com.cylelix.lom.utils.instances.InstancesManager
import com.cylelix.platformserver.PlatformServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as a device would, with Robolectric as its host: the application class of the
 * manifest, then its launcher activity, and each activity the app starts after it, while the
 * platform stand-in answers on this machine. Each screen reached is saved as a PNG in the folder
 * named by `lom.screens`. Where a screen waits for the learner, the host does what a learner does:
 * it swipes a paged screen to its last page and presses its Start or Continue button; with
 * `lom.login` and `lom.password`, it types them on the login screen and presses its button. Run by
 * `mvn test -Pstart` (README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppHost {

    @Test
    fun start() {
        val server = PlatformServer().startServer()
        System.setProperty(InstancesManager.SERVER_URL_PROPERTY, server.url)
        InstancesManager.sharedInstance().useDefaultInstance()
        // Defaults to target/screens; mkdirs does nothing if the folder exists.
        val screens = File(System.getProperty("lom.screens", "target/screens")).apply { mkdirs() }
        try {
            val login = System.getProperty("lom.login")
            val application = RuntimeEnvironment.getApplication()
            var intent: Intent? = application.packageManager.getLaunchIntentForPackage(application.packageName)
            var count = 0
            // The bound stops a screen that keeps starting activities from looping forever. Pager
            // pages also count, so fewer than 16 activities may be visited.
            while (count < MAX_SCREENS) {
                // The walk ends once a screen starts nothing within its wait.
                val started = intent ?: break
                @Suppress("UNCHECKED_CAST")
                val activity = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
                // Three seconds of looper time let the screen load and settle before it is saved.
                run(3_000) { false }
                count++
                save(activity, File(screens, "%02d-%s.png".format(count, activity.javaClass.simpleName)))
                // Without lom.login nothing is typed. A screen without the login field or button
                // goes on to paging and advancing.
                val typed = login != null && typeCredentials(activity, login)
                if (!typed) {
                    count = pageThrough(activity, screens, count)
                    // Only the first shown advance button is clicked. If none is shown, the loop
                    // just waits for an activity the screen starts by itself.
                    ADVANCE_BUTTONS.map { activity.findViewById<View>(it) }.firstOrNull { it != null && it.isShown }?.performClick()
                }
                // Cleared so that an old intent is never launched again when nothing new starts.
                intent = null
                // The login gets 15 seconds for its round trip with the server; other screens get
                // one second.
                run(if (typed) 15_000 else 1_000) {
                    // Both lists are read because an activity can be started from the activity
                    // context or from the application context.
                    intent = shadowOf(activity).nextStartedActivity ?: shadowOf(application).nextStartedActivity
                    intent != null
                }
            }
        } finally {
            server.stop()
        }
    }

    private fun typeCredentials(activity: Activity, login: String): Boolean {
        val loginField = activity.findViewById<EditText>(R.id.loginEditText) ?: return false
        val button = activity.findViewById<View>(R.id.loginButton) ?: return false
        loginField.setText(login)
        activity.findViewById<EditText>(R.id.passwordEditText)?.setText(System.getProperty("lom.password", ""))
        button.performClick()
        return true
    }

    /**
     * Swipes the screen's pager to its last page, saving each page after the first; returns the
     * count of screens saved.
     */
    private fun pageThrough(activity: Activity, screens: File, saved: Int): Int {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager) ?: return saved
        var count = saved
        // A pager without an adapter counts as zero pages, so nothing is swiped.
        while (pager.currentItem < (pager.adapter?.count ?: 0) - 1) {
            pager.currentItem = pager.currentItem + 1
            run(1_000) { false }
            count++
            save(activity, File(screens, "%02d-%s-%d.png".format(count, activity.javaClass.simpleName, pager.currentItem + 1)))
        }
        return count
    }

    /**
     * Runs the main looper, its clock going on, until [condition] holds or [milliseconds] pass.
     */
    private fun run(milliseconds: Long, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + milliseconds
        // The condition is checked first, so one that already holds returns at once. Each pass
        // advances looper time by 50ms against a 10ms real sleep, so looper time runs ahead of the
        // wall clock.
        while (!condition() && System.currentTimeMillis() <= deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun save(activity: Activity, file: File) {
        val root = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        // Measured at the full display, e.g. 720×1280px for w360dp-h640dp at xhdpi, so the picture
        // always has the screen's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.javaClass.name} -> ${file.path}")
    }

    companion object {
        private const val MAX_SCREENS = 16
        private val ADVANCE_BUTTONS = listOf(R.id.continueButton, R.id.endButton)
    }
}
