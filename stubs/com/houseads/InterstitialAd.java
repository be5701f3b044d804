// Stand-in for the house-ads library's InterstitialAd (com.houseads, no public artifact): the ad is described by the JSON config the app hands over; nothing is fetched and no screen is drawn.
package com.houseads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InterstitialAd {
    private final JSONObject config;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, JSONObject config) {
        this.config = config;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The ad loads when the config has content; an empty config describes no ad and the load
     * fails. Either way the result is known, and the listener hears of it, later on the main
     * thread.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = config != null && config.length() > 0;
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdLoadFailed(new Exception("The house ad config describes no ad"));
                }
            }
        });
    }

    /**
     * A loaded ad reports that it was shown and then that it was closed, as when the user closes
     * it; the ad stays loaded and can be shown again. An ad that is not loaded does nothing.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdShown();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
