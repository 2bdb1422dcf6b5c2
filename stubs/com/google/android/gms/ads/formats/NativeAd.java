// Stand-in for the native-ad base type (ad service, not rebuilt): no native ad is ever served.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
