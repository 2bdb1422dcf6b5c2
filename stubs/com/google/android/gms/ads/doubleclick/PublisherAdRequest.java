// Stand-in for the ad-manager request (ad service, not rebuilt).
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
