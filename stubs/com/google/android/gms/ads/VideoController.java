// Stand-in for the mobile-ads video controller of a native ad (ad service, not rebuilt).
package com.google.android.gms.ads;

public interface VideoController {
    boolean hasVideoContent();

    float getAspectRatio();

    void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    abstract class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
