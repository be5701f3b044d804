// Stand-in for Facebook Audience Network's NativeAdBase: the shared part of NativeAd and NativeBannerAd; never loaded, every load fails with no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener adListener;

    NativeAdBase(Context context, String placementId) {
        // The placement id is stored and never used, whereas the library loads ads for it.
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad is available: onError reaches the listener later on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Nothing is held, so there is nothing to release. */
    public void destroy() {
    }

    /** No views are ever registered. */
    public void unregisterView() {
    }

    // The asset getters answer as for an ad that has not loaded: no text, no call to action.

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
