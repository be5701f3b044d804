/*
 * Shows a banner and manages one shared interstitial through the Google Mobile Ads SDK. The
 * interstitial is built on its first load and kept in a static field. Its listener reloads the ad
 * after each close and retries a failed load once; interstitialRetried is cleared only by a
 * successful show. showInterstitial stores the caller's callback in a static field, so later load
 * and dismiss events go to whoever last asked to show. Banner and interstitial requests are both
 * skipped unless the package name equals the decoded AppConstants value.
 */
package com.lornerex.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.actions.AppConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    /**
     * Shared by all callers and null until loadInterstitial first runs; requestInterstitial uses
     * that null to decide whether to load.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Set only by showInterstitial, so load events that arrive before the first show reach no
     * callback.
     */
    private static InterstitialCallback interstitialCallback;
    /**
     * True once a failed load has been retried; showInterstitial resets it after a successful
     * show, which allows one more retry.
     */
    private static boolean interstitialRetried;

    public static void showBanner(final Activity activity) {
        // The container is dereferenced below without a null check, so the activity's layout must
        // contain this id.
        final ViewGroup bannerContainer = activity.findViewById(R.id.ads_banner_container);

        final AdView mAdView = new AdView(activity);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3B0A83265DACB0E7B9979D296EBE0644").build();
        // The container is made visible only on a successful load, so it keeps its current
        // visibility when the load fails.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerContainer.setVisibility(View.VISIBLE);
            }
        });
        // On a mismatch the AdView is created but never attached or loaded, and the container is
        // left untouched.
        if (!activity.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) {
            return;
        }

        bannerContainer.addView(mAdView);
        mAdView.loadAd(adRequest);
    }

    /**
     * Each call sends a new request. The listener is attached only when the instance is first
     * created, and it keeps this first context for every later reload.
     */
    public static void loadInterstitial(final Context context){
        if(interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);

            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitialCallback != null) {
                        interstitialCallback.onInterstitialLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // retry loading only once until the next successful show
                    if (!interstitialRetried) {
                        loadAdWithRequest(context);
                        interstitialRetried = true;
                    }
                }

                @Override
                public void onAdClosed() {
                    if (interstitialCallback != null) {
                        interstitialCallback.onInterstitialDismissed();
                    }
                    // The dismiss callback runs before the next request goes out, so a later
                    // showInterstitial can find a loaded ad.
                    loadAdWithRequest(context);
                    super.onAdClosed();
                }
            });
        }

        loadAdWithRequest(context);
    }

    /**
     * The callback replaces the previous one even when nothing is shown. The method returns false
     * if the ad has not loaded or loadInterstitial has never run.
     */
    public static boolean showInterstitial(InterstitialCallback callback){
        interstitialCallback = callback;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialRetried = false;
            return true;
        }
        else{
            return false;
        }
    }

    public static void hideBanner(final Activity activity){
        final ViewGroup bannerContainer = activity.findViewById(R.id.ads_banner_container);

        if(bannerContainer == null){
            return;
        }

        bannerContainer.setVisibility(View.GONE);
        // The first child is hidden only when there are at least two children; with one child,
        // only the container is hidden.
        if(bannerContainer.getChildCount() > 1){
            bannerContainer.getChildAt(0).setVisibility(View.GONE);
        }
    }

    /**
     * Loads only on the first call. Later calls just log, because later reloads come from the
     * listener's close and failure handlers.
     */
    public static void requestInterstitial(Context context){
        if(interstitialAd == null){
            Log.d("TEST", "ADS: true");
            loadInterstitial(context);
        }
        else{
            Log.d("TEST", "ADS: false");
        }
    }

    /**
     * Precondition: interstitialAd is already built, which holds because only loadInterstitial and
     * its listener call this method.
     */
    private static void loadAdWithRequest(Context context){
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3B0A83265DACB0E7B9979D296EBE0644").build();
        // Ads are only requested when running under the original package name
        if (!context.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) {
            return;
        }
        interstitialAd.loadAd(adRequest);
    }

    public interface InterstitialCallback{
        void onInterstitialDismissed();
        void onInterstitialLoaded();
    }
}
