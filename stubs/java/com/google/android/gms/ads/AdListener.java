package com.google.android.gms.ads;

/**
 * Stand-in for Google Play Services' ads AdListener (not served by any registry): callbacks of an
 * ad, all empty by default.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
