package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Play Services' GoogleAnalytics (not served by any registry): hands out
 * trackers that log their hits.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** The tracker config resource is not read here. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
