package com.cylelix.lom.utils.analytics

import android.content.Context
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyCrashlytics
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyFacebook
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyFirebase
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyGoogleAnalytics
import com.cylelix.lom.utils.configuration.AppConfig
import com.facebook.FacebookSdk
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventsTrackingManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun anEventReachesEveryAvailableStrategyAndNoOther() {
        // All four are registered; each decides for itself whether it is available in this build.
        listOf(
            EventsTrackingManagerStrategyFirebase,
            EventsTrackingManagerStrategyCrashlytics,
            EventsTrackingManagerStrategyGoogleAnalytics,
            EventsTrackingManagerStrategyFacebook
        ).forEach { EventsTrackingManager.registerStrategy(it) }
        // Initialization follows registration, so it covers all four strategies.
        EventsTrackingManager.initializeStrategies(context)
        // The screens of earlier tests log events too: only the ones logged from here count.
        val earlierEvents = FirebaseAnalytics.getInstance(context).loggedEvents.size

        EventsTrackingManager.trackEvent("TrainingDisplayed", "Educational", CollectionUtils.orderedMapFromPairs("training", "T1"), false)

        // Firebase Analytics is always available: one event named after category and event.
        val firebaseEvents = FirebaseAnalytics.getInstance(context).loggedEvents.drop(earlierEvents).filter { it.name == "Educational_TrainingDisplayed" }
        // Exactly one matching event among those logged since earlierEvents.
        assertEquals(1, firebaseEvents.size)
        assertEquals("T1", firebaseEvents[0].params.getString("training"))

        // Crashlytics (production and adhoc builds only): a breadcrumb line.
        assertEquals(
            EventsTrackingManagerStrategyCrashlytics.isStrategyAvailable(),
            FirebaseCrashlytics.getInstance().logs.contains("Event: TrainingDisplayed / Bundle: training=\"T1\"")
        )

        // Google Analytics (when configured): one event hit per configured tracker ID.
        val hits = GoogleAnalytics.getInstance(context).trackers.flatMap { it.sentHits }.filter { it["&ea"] == "TrainingDisplayed" }
        val expectedTrackerIDs =
            if (EventsTrackingManagerStrategyGoogleAnalytics.isStrategyAvailable()) AppConfig.sharedInstance().googleAnalyticsTrackerIDs() else emptyList()
        // Sorted on both sides, since hits from several trackers come in no set order; when
        // unavailable, no hit may name a tracker.
        assertEquals(expectedTrackerIDs.sorted(), hits.mapNotNull { it["&tid"] }.sorted())
        hits.forEach {
            // Each hit carries the category in &ec, the event in &ea and the parameters in &el as
            // key="value".
            assertEquals("Educational", it["&ec"])
            assertEquals("training=\"T1\"", it["&el"])
        }

        // Facebook forwards no events (its trackEvent is a no-op); when configured, initialization reached its SDK.
        assertEquals(EventsTrackingManagerStrategyFacebook.isStrategyAvailable(), FacebookSdk.isInitialized())
    }
}
