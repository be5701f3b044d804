/*
 * Manages a second Audience Network interstitial apart from AdManager2: loadInterstitial creates
 * it and loads it when the package check passes, and showInterstitial shows it once loaded. Its
 * listener does nothing, so nothing reloads it after dismissal, and loadInterstitial must be
 * called again.
 */
package com.lornerex.ads;

import android.content.Context;

import com.lornerex.actions.AppConstants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialHelper {

    private static InterstitialAd interstitialAd;

    /**
     * The field still points at the destroyed ad until the next loadInterstitial replaces it.
     */
    public static void destroyInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    public static void loadInterstitial(Context context) {
        // Each call replaces the field with a new ad built on the given context.
        interstitialAd = new InterstitialAd(context, "FB_PLACEMENT_ID_INTERSTITIAL_2");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Loading continues only when the package name matches the decoded
        // AppConstants.encodedString. Otherwise showInterstitial finds no loaded ad.
        if (!context.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) return;

        interstitialAd.loadAd();
    }

    public static boolean showInterstitial() {
        // Returns false when no ad object exists, no ad has finished loading or show() throws.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            try {
                interstitialAd.show();
                return true;
            } catch (Exception e) { e.printStackTrace(); }
        }
        return false;
    }
}
