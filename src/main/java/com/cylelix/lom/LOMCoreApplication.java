package com.cylelix.lom;

import android.app.Application;

import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.blockUtils.BlocksActionsManager;
import com.cylelix.lom.data.blockUtils.actions.OpenDocumentBlockAction;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.serverConnection.ServerConnection;
import com.cylelix.lom.utils.ApplicationStateTracker;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyCrashlytics;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyFacebook;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyFirebase;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyGoogleAnalytics;
import com.cylelix.lom.utils.fresco.CustomCacheKeyFactory;
import com.cylelix.lom.utils.nearables.NearablesManager;
import com.cylelix.lom.utils.platformMigration.PlatformMigrationManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import io.realm.Realm;

/**
 * The application class named in the manifest. Screens reach the application context through
 * {@link #get()}; {@link #launchRunnable} is an action queued for the main screen to run once it is
 * shown. It starts what the screens expect to be running: the image pipeline, the database, the
 * server connection, the activity and analytics trackers, and the nearables (when configured).
 */
public class LOMCoreApplication extends Application {
    private static LOMCoreApplication instance;

    public static Runnable launchRunnable;

    private ApplicationStateTracker applicationStateTracker;

    public static LOMCoreApplication get() {
        return instance;
    }

    /**
     * Follows whether the app's activities are in front or all in the background.
     */
    public ApplicationStateTracker getApplicationStateTracker() {
        return applicationStateTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before every other step, so get() returns this application to whatever the steps
        // below start; before onCreate it returns null.
        instance = this;
        applicationStateTracker = new ApplicationStateTracker(this);
        DialogUtils.sharedInstance();
        // Fresco must be initialized before any drawee view is inflated; the custom cache key
        // factory decides which image requests share a cache entry.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setCacheKeyFactory(CustomCacheKeyFactory.Companion.getInstance()).build());

        // Realm.init must run before any Realm configuration or instance; the database is opened
        // before the platform migration check runs.
        Realm.init(this);
        RealmManager.initialize(this);
        RealmManager.openRealm();
        PlatformMigrationManager.INSTANCE.executeMigrationIfNeeded();

        ServerConnection.initialize(this);
        ActivitiesTracker.INSTANCE.initializeTracker(this);
        NearablesManager.initialize(this);
        BlocksActionsManager.INSTANCE.registerAction(new OpenDocumentBlockAction());

        // All four strategies are registered before initializeStrategies is called with the
        // application context.
        EventsTrackingManager.INSTANCE.registerStrategy(EventsTrackingManagerStrategyFirebase.INSTANCE);
        EventsTrackingManager.INSTANCE.registerStrategy(EventsTrackingManagerStrategyCrashlytics.INSTANCE);
        EventsTrackingManager.INSTANCE.registerStrategy(EventsTrackingManagerStrategyGoogleAnalytics.INSTANCE);
        EventsTrackingManager.INSTANCE.registerStrategy(EventsTrackingManagerStrategyFacebook.INSTANCE);
        EventsTrackingManager.INSTANCE.initializeStrategies(this);
    }

    /**
     * Called where the process is emulated (tests) when the application ends: the database is
     * closed as the end of the process would.
     */
    @Override
    public void onTerminate() {
        // Closed before super.onTerminate(); on real devices onTerminate is never called, so this
        // runs only where the process is emulated.
        RealmManager.closeRealm();
        super.onTerminate();
    }
}
