// Stand-in for the mobile-ads banner view (ad service, not rebuilt): an empty view; each load
// reports failure to its listener a second later on the main looper, unless destroyed first.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, 1000);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
