package com.google.android.gms.common;

/**
 * Stand-in for Google Play Services' ConnectionResult (not served by any registry): only SUCCESS.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
