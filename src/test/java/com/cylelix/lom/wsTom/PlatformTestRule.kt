package com.cylelix.lom.wsTom

import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.instances.InstancesManager
import com.cylelix.platformserver.PlatformServer
import io.realm.Realm
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the platform stand-in on a free port, points the application at it and opens the local
 * database; [await] runs the main looper until a condition holds.
 */
class PlatformTestRule : ExternalResource() {
    lateinit var server: PlatformServer

    override fun before() {
        server = PlatformServer().startServer()
        System.setProperty(InstancesManager.SERVER_URL_PROPERTY, server.url)
        InstancesManager.sharedInstance().useDefaultInstance()
    }

    override fun after() {
        RealmManager.deleteRealm()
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
