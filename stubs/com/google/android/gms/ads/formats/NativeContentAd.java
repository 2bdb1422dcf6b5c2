// Stand-in for the content native ad (ad service, not rebuilt): never served.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public abstract VideoController getVideoController();

    public abstract NativeAd.Image getLogo();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
