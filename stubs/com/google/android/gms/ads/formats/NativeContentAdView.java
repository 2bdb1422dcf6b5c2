// Stand-in for the content native-ad view (ad service, not rebuilt).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
