/*
 * Loads Google unified native ads and shows them in frame layouts of the calling activity. Each
 * load method builds an AdLoader with two listeners. The native-ad listener inflates a layout,
 * fills it with populateNativeAdView or populateNativeAdViewWithMode, and swaps it into a
 * container. The general AdListener makes the parent and grandparent of adView_container visible
 * and hides the AppLovin container. Videos start muted, and no request is sent unless the package
 * name equals the decoded AppConstants value. adShown records whether a boost ad has loaded since
 * the last boost request.
 */
package com.lornerex.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.actions.AppConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class NativeAds {

    /**
     * Cleared at the start of each boost load and set true in onAdLoaded only for boost loads;
     * non-boost loads never change it.
     */
    public static boolean adShown;

    public static void initialize(Activity activity){
        MobileAds.initialize(activity, "ca-app-pub-3940256099942544~3347511713");
    }

    /**
     * mode goes to populateNativeAdViewWithMode. isBoost picks the layout and drives adShown.
     * isSecondContainer picks only the frame that receives the view; the visibility changes in
     * onAdLoaded always target the ancestors of adView_container.
     */
    public static void loadNativeAdWithMode(final Activity activity, final int mode, final boolean isBoost, final boolean isSecondContainer) {
        if(isBoost) {
            adShown = false;
        }

        AdLoader.Builder builder = new AdLoader.Builder(activity, "ca-app-pub-3940256099942544/1033173712");

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                FrameLayout frameLayout = activity.findViewById(isSecondContainer ? R.id.adView_container_2 : R.id.adView_container);
                LayoutInflater inflater = activity.getLayoutInflater();
                UnifiedNativeAdView adView = (UnifiedNativeAdView) (!isBoost ?
                        inflater.inflate(R.layout.admob_native_old, null)
                        : inflater.inflate(R.layout.admob_native_boost, null));

                // Population runs before removeAllViews, so if it throws (for example a layout
                // without an expected asset view), the container keeps its previous ad and the
                // exception is only printed.
                try {
                    populateNativeAdViewWithMode(nativeAd, adView, mode);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Video assets start muted; the same options are used by every load method here.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build());
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ((View) activity.findViewById(R.id.adView_container).getParent()).setVisibility(View.VISIBLE);
                ((View) activity.findViewById(R.id.adView_container).getParent().getParent()).setVisibility(View.VISIBLE);
                // Hides the AppLovin container whenever a native ad arrives, so the AppLovin MREC
                // gives way to the native ad.
                AppLovinBannerManager.hideAppLovinAd(activity);
                if (isBoost) {
                    adShown = true;
                }
            }

            // Failures are ignored, so containers keep whatever visibility they had before the
            // request.
            @Override
            public void onAdFailedToLoad(int i) {

            }
        }).build();

        // Ads are only requested when running under the original package name
        if (!activity.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) {
            return;
        }
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("3B0A83265DACB0E7B9979D296EBE0644").build());
    }

    /**
     * Always inflates admob_native_lock_2 into adView_container and fills it with
     * populateNativeAdView; isBoost does not affect anything in this method.
     */
    public static void loadLockNativeAd(final Activity activity, boolean isBoost) {

        AdLoader.Builder builder = new AdLoader.Builder(activity, "ca-app-pub-3940256099942544/1033173712");

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                FrameLayout frameLayout = activity.findViewById(R.id.adView_container);
                LayoutInflater inflater = activity.getLayoutInflater();
                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(
                        R.layout.admob_native_lock_2, null);
                try {
                    NativeAds.populateNativeAdView(nativeAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build());
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ((View) activity.findViewById(R.id.adView_container).getParent()).setVisibility(View.VISIBLE);
                ((View) activity.findViewById(R.id.adView_container).getParent().getParent()).setVisibility(View.VISIBLE);
                AppLovinBannerManager.hideAppLovinAd(activity);
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }
        }).build();

        // This is the same package-name gate as in loadNativeAdWithMode; the loader is built
        // either way, but no request is sent on a mismatch.
        if (!activity.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) {
            return;
        }
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("3B0A83265DACB0E7B9979D296EBE0644").build());
    }

    /**
     * Fills the asset views of a freshly inflated ad view. When the ad has video content, the media
     * view is bound and the static image hidden. Otherwise the first image is shown and the media view
     * hidden.
     */
    public static void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The video controller decides which media asset is bound: the MediaView for video
        // content, otherwise the first static image.
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            // An empty image list leaves the image view registered and visible but without a
            // drawable.
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        // The star-rating, price and store views are registered but never filled or hidden here,
        // so they show whatever the layout holds.
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call to action uses INVISIBLE, which keeps its space in the layout; a
        // missing icon below uses GONE, which collapses it.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled, so the ad is bound to a
        // fully populated view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Same flow as loadLockNativeAd, but inflates admob_native_main; it never touches adShown.
     */
    public static void loadMainNativeAd(final Activity activity) {

        AdLoader.Builder builder = new AdLoader.Builder(activity, "ca-app-pub-3940256099942544/1033173712");

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                FrameLayout frameLayout =
                        activity.findViewById(R.id.adView_container);
                LayoutInflater inflater = activity.getLayoutInflater();

                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(
                        R.layout.admob_native_main, null);
                try {
                    NativeAds.populateNativeAdView(nativeAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build());
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ((View) activity.findViewById(R.id.adView_container).getParent()).setVisibility(View.VISIBLE);
                ((View) activity.findViewById(R.id.adView_container).getParent().getParent()).setVisibility(View.VISIBLE);
                AppLovinBannerManager.hideAppLovinAd(activity);
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }
        }).build();

        if (!activity.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) {
            return;
        }
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("3B0A83265DACB0E7B9979D296EBE0644").build());
    }

    // mode 0 also binds the media/image view, mode 1 hides price, store and media container
    private static void populateNativeAdViewWithMode(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, int mode) {
        // Unlike populateNativeAdView, no star-rating view is registered here.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A non-null body or call to action is not forced VISIBLE, so a freshly inflated view
        // keeps its layout's visibility for them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
        }

        // Media or image binding happens only in mode 0; in any other mode both views stay
        // unregistered, with their layout visibility.
        if (mode == 0) {
            VideoController vc = nativeAd.getVideoController();

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            MediaView mediaView = adView.findViewById(R.id.ad_media);
            ImageView mainImageView = adView.findViewById(R.id.ad_image);

            if (vc.hasVideoContent()) {
                adView.setMediaView(mediaView);
                mainImageView.setVisibility(View.GONE);
            } else {
                adView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);

                List<NativeAd.Image> images = nativeAd.getImages();
                if (images.size() > 0) {
                    mainImageView.setImageDrawable(images.get(0).getDrawable());
                }
            }
        }

        // Price and store are shown or hidden here for every mode; in mode 1, the block below then
        // overrides them.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // Must come after the price and store checks. For example, mode 1 with a price of "0.99"
        // sets the price VISIBLE above, then GONE here. Modes other than 0 and 1 keep price and
        // store as set above and bind no media.
        if (mode == 1) {
            adView.getPriceView().setVisibility(View.GONE);
            adView.getStoreView().setVisibility(View.GONE);
            adView.findViewById(R.id.native_ad_media_container).setVisibility(View.GONE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Hides the container and its parent but not the grandparent that the load listeners make
     * visible; does nothing if the container is missing.
     */
    public static void hideAdContainer(Activity activity){
        FrameLayout frameLayout = activity.findViewById(R.id.adView_container);

        if(frameLayout != null) {
            ((View) frameLayout.getParent()).setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
        }
    }
}
