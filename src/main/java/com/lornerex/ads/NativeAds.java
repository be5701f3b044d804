package com.lornerex.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.actions.AppConstants;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * Loads native ads into the activity's adView_container, and for loadNativeAdWithMode optionally
 * into adView_container_2. On load, the container's parent and grandparent are made visible and
 * the AppLovin container is hidden.
 */
public class NativeAds {

    /**
     * Written only for boost requests: it is reset to false when the request starts and set to
     * true once the ad loads.
     */
    public static boolean adShown;

    public static void initialize(Activity activity){
        com.google.android.gms.ads.g.a(activity, "ca-app-pub-3940256099942544~3347511713");
    }

    /**
     * isSecondContainer only changes where the ad view is placed. mode is passed through to
     * populateNativeAdViewWithMode.
     */
    public static void loadNativeAdWithMode(final Activity activity, final int mode, final boolean isBoost, final boolean isSecondContainer) {
        if(isBoost) {
            adShown = false;
        }

        com.google.android.gms.ads.b_2.a_2 builder = new com.google.android.gms.ads.b_2.a_2(activity, "ca-app-pub-3940256099942544/1033173712");

        builder.a(new com.google.android.gms.ads.formats.g.a_2() {
            @Override
            public void a(com.google.android.gms.ads.formats.g nativeAd) {
                FrameLayout frameLayout = (FrameLayout) activity.findViewById(isSecondContainer ? R.id.adView_container_2 : R.id.adView_container);
                LayoutInflater inflater = activity.getLayoutInflater();
                // A fresh view is inflated for every ad, so the population step starts from the
                // layout's own visibilities.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) (!isBoost ?
                        inflater.inflate(R.layout.admob_native_old, null)
                        : inflater.inflate(R.layout.admob_native_boost, null));

                // removeAllViews runs only after population succeeds, so a failure leaves the
                // previous ad on screen; the exception is printed and swallowed.
                try {
                    populateNativeAdViewWithMode(nativeAd, adView, mode);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        com.google.android.gms.ads.j videoOptions = new com.google.android.gms.ads.j.a_2().a(true).a();
        builder.a(new com.google.android.gms.ads.formats.b_2.a_2()
                .a(videoOptions)
                .a());
        com.google.android.gms.ads.b_2 adLoader = builder.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                // adView_container's ancestors are always revealed, even when the ad was placed in
                // adView_container_2.
                super.a();
                ((View) activity.findViewById(R.id.adView_container).getParent()).setVisibility(View.VISIBLE);
                ((View) activity.findViewById(R.id.adView_container).getParent().getParent()).setVisibility(View.VISIBLE);
                AppLovinBannerManager.hideAppLovinAd(activity);
                if (isBoost) {
                    adShown = true;
                }
            }

            @Override
            public void a(int i) {

            }
        }).a();

        // Ads are only requested when running under the original package name
        if (!activity.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) {
            return;
        }
        // The loader is built in full before the package check, but a request is sent only after
        // it passes.
        adLoader.a(new com.google.android.gms.ads.c_2.a_2().b("3BC43DB0C53753BC600C97B699C2FAE2").a());
    }

    /**
     * Same flow as loadNativeAdWithMode, using the lock layout and populateNativeAdView. adShown
     * is never touched here.
     */
    public static void loadLockNativeAd(final Activity activity, boolean isBoost) {

        com.google.android.gms.ads.b_2.a_2 builder = new com.google.android.gms.ads.b_2.a_2(activity, "ca-app-pub-3940256099942544/1033173712");

        builder.a(new com.google.android.gms.ads.formats.g.a_2() {
            @Override
            public void a(com.google.android.gms.ads.formats.g nativeAd) {
                FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.adView_container);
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

        com.google.android.gms.ads.j videoOptions = new com.google.android.gms.ads.j.a_2().a(true).a();
        builder.a(new com.google.android.gms.ads.formats.b_2.a_2()
                .a(videoOptions)
                .a());
        com.google.android.gms.ads.b_2 adLoader = builder.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                super.a();
                ((View) activity.findViewById(R.id.adView_container).getParent()).setVisibility(View.VISIBLE);
                ((View) activity.findViewById(R.id.adView_container).getParent().getParent()).setVisibility(View.VISIBLE);
                AppLovinBannerManager.hideAppLovinAd(activity);
            }

            @Override
            public void a(int i) {

            }
        }).a();

        // As in loadNativeAdWithMode, no request is sent unless the package name matches.
        if (!activity.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) {
            return;
        }
        adLoader.a(new com.google.android.gms.ads.c_2.a_2().b("3BC43DB0C53753BC600C97B699C2FAE2").a());
    }

    /**
     * Fills the asset views of a freshly inflated ad view. When vc.b() is true, the media view is
     * bound and the static image hidden. Otherwise the first image is shown and the media view
     * hidden.
     */
    public static void populateNativeAdView(com.google.android.gms.ads.formats.g nativeAd, UnifiedNativeAdView adView) {
        com.google.android.gms.ads.i vc = nativeAd.j();

        vc.a(new com.google.android.gms.ads.i.a_2() {
            @Override
            public void a() {
                super.a();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        if (vc.b()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<com.google.android.gms.ads.formats.a_2.b_2> images = nativeAd.b();
            // With an empty image list, the image view stays bound but shows nothing.
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).a());
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());

        // A missing body or call to action becomes INVISIBLE and keeps its layout space. A missing
        // icon below becomes GONE and collapses.
        if (nativeAd.c() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.c());
        }

        if (nativeAd.e() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.e());
        }

        if (nativeAd.d() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.d().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Same flow as loadLockNativeAd, using the main layout.
     */
    public static void loadMainNativeAd(final Activity activity) {

        com.google.android.gms.ads.b_2.a_2 builder = new com.google.android.gms.ads.b_2.a_2(activity, "ca-app-pub-3940256099942544/1033173712");

        builder.a(new com.google.android.gms.ads.formats.g.a_2() {
            @Override
            public void a(com.google.android.gms.ads.formats.g nativeAd) {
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

        com.google.android.gms.ads.j videoOptions = new com.google.android.gms.ads.j.a_2().a(true).a();
        builder.a(new com.google.android.gms.ads.formats.b_2.a_2()
                .a(videoOptions)
                .a());
        com.google.android.gms.ads.b_2 adLoader = builder.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                super.a();
                ((View) activity.findViewById(R.id.adView_container).getParent()).setVisibility(View.VISIBLE);
                ((View) activity.findViewById(R.id.adView_container).getParent().getParent()).setVisibility(View.VISIBLE);
                AppLovinBannerManager.hideAppLovinAd(activity);
            }

            @Override
            public void a(int i) {

            }
        }).a();

        if (!activity.getPackageName().equals(AppUtils.decodeBase64(AppConstants.encodedString))) {
            return;
        }
        adLoader.a(new com.google.android.gms.ads.c_2.a_2().b("3BC43DB0C53753BC600C97B699C2FAE2").a());
    }

    // mode 0 also binds the media/image view, mode 1 hides price, store and media container
    private static void populateNativeAdViewWithMode(com.google.android.gms.ads.formats.g nativeAd, UnifiedNativeAdView adView, int mode) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());

        // The branches for present fields do not set VISIBLE; they depend on the freshly inflated
        // layout already showing those views.
        if (nativeAd.c() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.c());
        }

        if (nativeAd.e() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.e());
        }

        if (nativeAd.d() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.d().a());
        }

        // Only mode 0 binds the media or image view. Any other mode leaves it unbound.
        if (mode == 0) {
            com.google.android.gms.ads.i vc = nativeAd.j();

            vc.a(new com.google.android.gms.ads.i.a_2() {
                @Override
                public void a() {
                    super.a();
                }
            });

            MediaView mediaView = adView.findViewById(R.id.ad_media);
            ImageView mainImageView = adView.findViewById(R.id.ad_image);

            if (vc.b()) {
                adView.setMediaView(mediaView);
                mainImageView.setVisibility(View.GONE);
            } else {
                adView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);

                List<com.google.android.gms.ads.formats.a_2.b_2> images = nativeAd.b();
                // With an empty image list, the image view stays bound but shows nothing.
                if (images.size() > 0) {
                    mainImageView.setImageDrawable(images.get(0).a());
                }
            }
        }

        if (nativeAd.i() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.i());
        }

        if (nativeAd.h() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.h());
        }

        // This runs after the price and store branches, so in mode 1 GONE overrides whatever
        // visibility those set.
        if (mode == 1) {
            adView.getPriceView().setVisibility(View.GONE);
            adView.getStoreView().setVisibility(View.GONE);
            adView.findViewById(R.id.native_ad_media_container).setVisibility(View.GONE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Hides the container and its parent. The grandparent, which the load callbacks also made
     * visible, is left as it is.
     */
    public static void hideAdContainer(Activity activity){
        FrameLayout frameLayout = activity.findViewById(R.id.adView_container);

        if(frameLayout != null) {
            ((View) frameLayout.getParent()).setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
        }
    }
}
