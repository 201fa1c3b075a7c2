package com.cylelix.lom;

import android.app.Application;

/**
 * The application class named in the manifest. Screens reach the application context through
 * {@link #get()}; {@link #launchRunnable} is an action queued for the main screen to run once it is
 * shown.
 */
public class LOMCoreApplication extends Application {
    private static LOMCoreApplication instance;

    public static Runnable launchRunnable;

    public static LOMCoreApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
