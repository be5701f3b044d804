// Stand-in for the AdMob SDK's AdLoader (written b_2 by the app): no native ad is ever delivered; every load fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class b_2 {
    private final com.google.android.gms.ads.a_2 adListener;

    b_2(com.google.android.gms.ads.a_2 adListener) {
        this.adListener = adListener;
    }

    /** loadAd: reports the failure to the builder's listener later on the main thread. */
    public void a(c_2 adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.a(c_2.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * Stand-in for AdLoader.Builder (written b_2.a_2).
     */
    public static class a_2 {
        private com.google.android.gms.ads.a_2 adListener;

        public a_2(Context context, String adUnitId) {
        }

        /** forUnifiedNativeAd: the listener would get loaded ads; none ever loads. */
        public a_2 a(com.google.android.gms.ads.formats.g.a_2 listener) {
            return this;
        }

        /** withNativeAdOptions */
        public a_2 a(com.google.android.gms.ads.formats.b_2 options) {
            return this;
        }

        /** withAdListener */
        public a_2 a(com.google.android.gms.ads.a_2 adListener) {
            this.adListener = adListener;
            return this;
        }

        /** build */
        public b_2 a() {
            return new b_2(adListener);
        }
    }
}
