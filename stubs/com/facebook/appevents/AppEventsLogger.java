// Stand-in for com.facebook.android:facebook-core (AppEventsLogger), which sends app events to
// Facebook. Only the members the app calls; it keeps the application id in memory and sends nothing.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

public class AppEventsLogger {

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static synchronized void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    // What was recorded.

    public String getApplicationId() {
        return applicationId;
    }
}
