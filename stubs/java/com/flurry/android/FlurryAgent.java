package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Flurry's FlurryAgent (not served by any registry): sessions are only logged.
 */
public class FlurryAgent {

    private static final String TAG = FlurryAgent.class.getSimpleName();

    /**
     * The key is ignored here.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session start " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end " + context.getClass().getSimpleName());
    }
}
