// Stand-in for the AppLovin SDK's AppLovinAdView: an empty ad frame; nothing is fetched, so every load fails with no fill.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {
    /** The error code every load reports: no ad is available. */
    private static final int NO_FILL = 204;

    private final AppLovinAdSize adSize;
    private AppLovinAdLoadListener adLoadListener;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdLoadListener(AppLovinAdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    /**
     * The failure is delivered later on the main thread, to the listener set by then (the app sets
     * it right after this call).
     */
    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adLoadListener != null) {
                    adLoadListener.failedToReceiveAd(NO_FILL);
                }
            }
        });
    }
}
