package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Services' analytics Tracker (not served by any registry): each hit is
 * logged and kept, with the current screen name, in a list.
 */
public class Tracker {

    private static final String TAG = Tracker.class.getSimpleName();

    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();
    private String mScreenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * Ignored here, unlike the real tracker, which sets the flag.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("screen", mScreenName);
        mHits.add(hit);
        Log.i(TAG, "hit " + hit);
    }

    /** The hits sent so far. */
    public List<Map<String, String>> getHits() {
        return new ArrayList<Map<String, String>>(mHits);
    }
}
