// Stand-in for the app-install native-ad view (ad service, not rebuilt).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
