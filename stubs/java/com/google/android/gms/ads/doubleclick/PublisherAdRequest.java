package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for Google Play Services' PublisherAdRequest (not served by any registry): an empty
 * request.
 */
public class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
