// Stand-in for the app-install native ad (ad service, not rebuilt): never served.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/**
 * Abstract getters and a load listener, with nothing implemented in this stub.
 */
public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract VideoController getVideoController();

    public abstract CharSequence getPrice();

    public abstract CharSequence getStore();

    public abstract Double getStarRating();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
