package com.lornerex.ads;

import android.content.Context;
import android.util.Log;

import com.houseads.AdListener;
import com.houseads.InterstitialAd;

import org.json.JSONObject;

/**
 * Keeps a single house interstitial per process; the callback is replaced on every show.
 */
public class HouseAdManager {

    private static InterstitialAd houseInterstitial;
    private static boolean houseAdLoaded;
    private static AdManager.InterstitialCallback houseAdListener;

    public static void loadHouseAd(Context context, JSONObject config) {
        // While a loaded ad waits to be shown, later calls return here. After a show or a failed
        // load, a new ad is loaded from the config given.
        if (houseAdLoaded) return;

        houseInterstitial = new InterstitialAd(context, config);
        houseInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("TEST", "HouseAdUtils onAdLoaded");
                houseAdLoaded = true;
            }

            @Override
            public void onAdLoadFailed(Exception exception) {
                houseAdLoaded = false;
            }

            @Override
            public void onAdClosed() {
                // Closing the ad is the only event that reaches the stored callback.
                if (houseAdListener != null) houseAdListener.onInterstitialDismissed();
            }

            @Override
            public void onAdShown() {
                // A shown ad is used up.
                houseAdLoaded = false;
            }
        });
        houseInterstitial.loadAd();
    }

    public static boolean isHouseAdLoaded() {
        // True only once onAdLoaded has fired, and until the ad is shown.
        return houseAdLoaded;
    }

    public static boolean showHouseAd(AdManager.InterstitialCallback callback) {
        // Replaces any earlier callback, so only the latest caller is notified when the ad closes.
        houseAdListener = callback;

        if (houseAdLoaded) {
            houseInterstitial.show();
            return true;
        }

        return false;
    }
}
