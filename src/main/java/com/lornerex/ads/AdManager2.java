/*
 * Loads and shows Audience Network ads for an activity: one interstitial and three native formats,
 * each held in a static field that each load call replaces and that destroyAds releases. Each load
 * method builds the ad and attaches a listener, then calls loadAd only when the package name
 * matches the decoded AppConstants.encodedString. The native listeners render into fixed container
 * views of the given activity and then hide other ad containers through AdManager, NativeAds or
 * AppLovinBannerManager. The interstitial cycle runs loadInterstitial, then showInterstitial with
 * a callback, then a reload on dismissal, so the same ad object is reused after the first load.
 */
package com.lornerex.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.actions.AppConstants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Audience Network
 */

public class AdManager2 {

    /**
     * Current interstitial; reloadInterstitial reuses it through loadAd and builds a new one
     * through loadInterstitial only when it is null.
     */
    private static InterstitialAd interstitialAd;
    private static NativeBannerAd nativeBannerAd;
    private static NativeAd nativeAd;
    /**
     * Kept apart from nativeAd so loadNativeAd and loadNativeAdSecondary each fill their own
     * container without one's onAdLoaded guard rejecting the other.
     */
    private static NativeAd nativeAdSecondary;

    /**
     * Destroys each ad created so far; the fields stay set, so a later load call replaces them
     * with fresh objects.
     */
    public static void destroyAds() {

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (nativeAdSecondary != null) {
            nativeAdSecondary.destroy();
        }

        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
    }

    public static void loadInterstitial(final Activity activity) {

        // The ad being replaced is destroyed, so it no longer holds the earlier activity.
        if (interstitialAd != null) interstitialAd.destroy();
        // The listener below captures this activity, which the reload on dismissal uses.
        interstitialAd = new InterstitialAd(activity, "FB_PLACEMENT_ID_INTERSTITIAL");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Notifies the callback stored by the latest showInterstitial, then reloads so the
                // next show finds a loaded ad.
                if (interstitialListener != null) interstitialListener.onInterstitialDismissed();
                reloadInterstitial(activity);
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

        // Loading continues only when the running package name equals the decoded
        // AppConstants.encodedString. Otherwise the ad never loads and showInterstitial
        // returns false.
        if (!activity.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) return;
        reloadInterstitial(activity);
    }

    public static void loadNativeBanner(final Activity activity, final boolean hideContainer) {

        // Looked up before the ad loads and used later in onAdLoaded, so the layout must contain
        // native_ad_container_medium when this is called.
        final LinearLayout adContainer = activity.findViewById(R.id.native_ad_container_medium);
        nativeBannerAd = new NativeBannerAd(activity, "FB_PLACEMENT_ID_NATIVE_BANNER");
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A callback from an ad that a later call replaced is ignored, so only the newest
                // banner is rendered.
                if (ad != nativeBannerAd) return;

                adContainer.setVisibility(View.VISIBLE);

                // Inflate Native Banner Ad into Container
                View adView = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                // Clearing first keeps exactly one banner in the container across repeated loads.
                adContainer.removeAllViews();
                adContainer.addView(adView);

                // Once this banner shows, the AdManager banner is hidden; hideContainer also hides
                // the NativeAds container.
                AdManager.hideBanner(activity);

                if (hideContainer) NativeAds.hideAdContainer(activity);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        if (!activity.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) return;

        nativeBannerAd.loadAd();
    }

    /**
     * With useDefault true, the fixed native placement and the custom_native_ads_old layout are
     * used and placementId is ignored; with false, the given placementId and
     * custom_native_ads_charge are used. Example: loadNativeAd(a, false, id) renders the ad for id
     * into custom_native_ads_charge.
     */
    public static void loadNativeAd(final Activity activity, final boolean useDefault, String placementId) {

        if (useDefault) {
            nativeAd = new NativeAd(activity, "FB_PLACEMENT_ID_NATIVE");
        } else {
            nativeAd = new NativeAd(activity, placementId);
        }

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks from replaced ad objects, so only the current nativeAd is
                // rendered.
                if (ad != nativeAd) return;

                // Releases any view registration left from an earlier load before
                // registerViewForInteraction runs on the new adView.
                nativeAd.unregisterView();

                NativeAdLayout nativeAdLayout = activity.findViewById(R.id.native_ad_container);
                nativeAdLayout.setVisibility(View.VISIBLE);

                View parentView = (View) nativeAdLayout.getParent();
                // The container's parent is also made visible, because a hidden parent would keep
                // the ad off screen.
                parentView.setVisibility(View.VISIBLE);

                LayoutInflater inflater = LayoutInflater.from(activity);

                int layoutResource = (useDefault) ? R.layout.custom_native_ads_old : R.layout.custom_native_ads_charge;
                // attachToRoot is false so the view gets the parent's layout params; addView then
                // attaches it. Clears old views first so repeated loads leave exactly one ad.
                LinearLayout adView = (LinearLayout) inflater.inflate(layoutResource, nativeAdLayout, false);
                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(adView);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                // Index 0 puts the AdChoices view first in its container; removeAllViews before it
                // prevents duplicates across loads.
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                // Only the title and the call to action open the ad; the body and the sponsored
                // label do not respond to clicks.
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);

                // Once this ad is on screen, the NativeAds container and the AppLovin ad are
                // hidden so only this ad shows.
                NativeAds.hideAdContainer(activity);

                AppLovinBannerManager.hideAppLovinAd(activity);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        if (!activity.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) return;

        nativeAd.loadAd();
    }

    /**
     * Set on every showInterstitial call, even when that call returns false, and read by the
     * dismissal listener in loadInterstitial.
     */
    private static AdManager.InterstitialCallback interstitialListener;
    public static boolean showInterstitial(AdManager.InterstitialCallback callback) {
        interstitialListener = callback;

        // Returns false when no ad exists, when loading has not finished, or when show() throws.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            try {
                interstitialAd.show();
                return true;
            } catch (Exception e) {}
        }
        return false;
    }

    public static void loadNativeAdSecondary(final Activity activity) {

        nativeAdSecondary = new NativeAd(activity, "FB_PLACEMENT_ID_NATIVE_SECONDARY");
        nativeAdSecondary.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != nativeAdSecondary) return;

                LinearLayout parent = activity.findViewById(R.id.native_ads_container);
                parent.setVisibility(View.VISIBLE);

                View parentView = (View) parent.getParent();
                parentView.setVisibility(View.VISIBLE);

                // HEIGHT_300 uses the SDK's rendered template rather than a custom layout; the
                // white background is applied after rendering.
                View adView = NativeAdView.render(activity, nativeAdSecondary, NativeAdView.Type.HEIGHT_300);
                adView.setBackgroundColor(Color.WHITE);
                // Clears old views first so repeated loads leave exactly one ad.
                parent.removeAllViews();
                parent.addView(adView);

                NativeAds.hideAdContainer(activity);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        if (!activity.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) return;

        nativeAdSecondary.loadAd();
    }

    /**
     * After a dismissal the existing object is loaded again directly; only when the field is null
     * does it go through loadInterstitial, whose package check then applies.
     */
    private static void reloadInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        } else {
            loadInterstitial(activity);
        }
    }
}
