// Stand-in for the custom-template native ad (ad service, not rebuilt): never served.
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {
    CharSequence getText(String assetName);

    NativeAd.Image getImage(String assetName);

    void recordImpression();

    void performClick(String assetName);

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}
