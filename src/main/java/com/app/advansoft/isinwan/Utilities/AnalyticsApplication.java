package com.app.advansoft.isinwan.Utilities;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application class named in the manifest. It holds the one analytics Tracker that every
 * screen reports its screen view and sign-in event to.
 */
public class AnalyticsApplication extends Application {

    // Property id of the analytics stand-in, which sends nothing over the network.
    private static final String TRACKING_ID = "UA-0000000-0";

    private Tracker mTracker;

    /**
     * Returns the app's Tracker, made on the first call.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
