// Stand-in for the ad-manager interstitial (ad service, not rebuilt): it is never loaded, so
// isLoaded() stays false and show() has nothing to show.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

public class PublisherInterstitialAd {
    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(PublisherAdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
