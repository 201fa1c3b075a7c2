package com.cylelix.lom.wsTom

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.core.content.FileProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.cylelix.lom.data.SessionDataManager
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.DebouncingOnClickListener
import com.cylelix.lom.utils.instances.InstancesManager
import com.cylelix.platformserver.PlatformServer
import io.realm.Realm
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the platform stand-in on a free port, points the application at it and opens the local
 * database; [await] runs the main looper until a condition holds. At the end the screens still
 * alive are destroyed, so that they leave the EventBus before the next test.
 */
class PlatformTestRule : ExternalResource() {
    lateinit var server: PlatformServer
    private val alive = mutableMapOf<Activity, String>()
    private val tracker = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, state: Bundle?) { alive[activity] = "created" }
        override fun onActivityStarted(activity: Activity) { alive[activity] = "started" }
        override fun onActivityResumed(activity: Activity) { alive[activity] = "resumed" }
        override fun onActivityPaused(activity: Activity) { alive[activity] = "started" }
        override fun onActivityStopped(activity: Activity) { alive[activity] = "created" }
        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) { alive.remove(activity) }
    }

    override fun before() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker)
        // A click blocks every click for a while, and the last test may have ended within it.
        DebouncingOnClickListener.enabled = true
        // An upload cut short by the end of the last test never reported back.
        SessionDataManager::class.java.getDeclaredField("uploading").apply { isAccessible = true }.setBoolean(null, false)
        forgetFileProviderFolders()
        server = PlatformServer().startServer()
        System.setProperty(InstancesManager.SERVER_URL_PROPERTY, server.url)
        InstancesManager.sharedInstance().useDefaultInstance()
    }

    override fun after() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        alive.toList().forEach { (activity, state) ->
            if (state == "resumed") instrumentation.callActivityOnPause(activity)
            if (state != "created") instrumentation.callActivityOnStop(activity)
            instrumentation.callActivityOnDestroy(activity)
        }
        ShadowLooper.idleMainLooper()
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(tracker)
        // A request that the test left running may still hold the database on its thread.
        await { runCatching { RealmManager.deleteRealm() }.isSuccess }
        System.clearProperty(InstancesManager.SERVER_URL_PROPERTY)
        server.stop()
    }

    fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }
}

/**
 * The file provider keeps the folders it shares from its first use, and each test has folders of
 * its own.
 */
fun forgetFileProviderFolders() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
