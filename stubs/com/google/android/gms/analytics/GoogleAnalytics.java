// Stand-in for com.google.android.gms:play-services-analytics (GoogleAnalytics), which the
// registry does not serve and which sends hits to Google. Only the members the app calls; it keeps
// its trackers and settings in memory and sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Tracker> trackers = new ArrayList<>();
    private boolean appOptOut;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(this, trackingId);
        trackers.add(tracker);
        return tracker;
    }

    public synchronized boolean getAppOptOut() {
        return appOptOut;
    }

    /** While opted out, trackers drop the hits they are given, as the SDK does. */
    public synchronized void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    /** The SDK would send its queued hits now; here hits are never queued. */
    public synchronized void dispatchLocalHits() {
    }

    // What was recorded.

    public synchronized List<Tracker> getTrackers() {
        return Collections.unmodifiableList(new ArrayList<>(trackers));
    }
}
