// Stand-in for the mobile-ads listener (ad service, not rebuilt): no ad is ever served, so each
// load reports failure to it later on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
