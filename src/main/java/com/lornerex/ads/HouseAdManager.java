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
    private static AdManager.InterstitialCallback houseAdListener;

    public static void loadHouseAd(Context context, JSONObject config) {
        // Once an ad object exists, later calls return here, so a newer config is never applied.
        if (houseInterstitial != null) return;

        houseInterstitial = new InterstitialAd(context, config);
        houseInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("TEST", "HouseAdUtils onAdLoaded");
            }

            @Override
            public void onAdLoadFailed(Exception exception) {

            }

            @Override
            public void onAdClosed() {
                // Closing the ad is the only event that reaches the stored callback.
                if (houseAdListener != null) houseAdListener.onInterstitialReady();
            }

            @Override
            public void onAdShown() {

            }
        });
        houseInterstitial.loadAd();
    }

    public static boolean isHouseAdLoaded() {
        // True as soon as the object exists, whether or not onAdLoaded has fired.
        return houseInterstitial != null;
    }

    public static boolean showHouseAd(AdManager.InterstitialCallback callback) {
        // Replaces any earlier callback, so only the latest caller is notified when the ad closes.
        houseAdListener = callback;

        if (houseInterstitial != null) {
            houseInterstitial.show();
            return true;
        }

        return false;
    }
}
