package com.google.android.gms.ads;

/**
 * Stand-in for Google Play Services' ads AdRequest (not served by any registry): an empty request.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
