// Stand-in for the mobile-ads sizes (ad service, not rebuilt).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
