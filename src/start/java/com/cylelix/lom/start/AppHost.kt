package com.cylelix.lom.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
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
 * named by `lom.screens`. With `lom.login` and `lom.password`, they are typed on the login screen
 * and its button pressed, as a learner would. Run by `mvn test -Pstart` (README).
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
        val screens = File(System.getProperty("lom.screens", "target/screens")).apply { mkdirs() }
        try {
            val login = System.getProperty("lom.login")
            val application = RuntimeEnvironment.getApplication()
            var intent: Intent? = application.packageManager.getLaunchIntentForPackage(application.packageName)
            var count = 0
            while (count < MAX_SCREENS) {
                val started = intent ?: break
                @Suppress("UNCHECKED_CAST")
                val activity = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
                run(3_000) { false }
                count++
                val file = File(screens, "%02d-%s.png".format(count, activity.javaClass.simpleName))
                save(activity, file)
                println("Screen $count: ${activity.javaClass.name} -> ${file.path}")
                val loginField = activity.findViewById<EditText>(R.id.loginEditText)
                val typed = login != null && loginField != null && activity.findViewById<View>(R.id.loginButton) != null
                if (typed) {
                    loginField.setText(login)
                    activity.findViewById<EditText>(R.id.passwordEditText)?.setText(System.getProperty("lom.password", ""))
                    activity.findViewById<View>(R.id.loginButton).performClick()
                }
                intent = null
                run(if (typed) 15_000 else 0) {
                    intent = shadowOf(activity).nextStartedActivity ?: shadowOf(application).nextStartedActivity
                    intent != null
                }
            }
        } finally {
            server.stop()
        }
    }

    /**
     * Runs the main looper, its clock going on, until [condition] holds or [milliseconds] pass.
     */
    private fun run(milliseconds: Long, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + milliseconds
        while (!condition() && System.currentTimeMillis() <= deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun save(activity: Activity, file: File) {
        val root = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        private const val MAX_SCREENS = 10
    }
}
