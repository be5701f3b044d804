/*
 * Puts an AppLovin MREC ad view into the activity's applovin_ads_container and makes the
 * container's parent visible once an ad arrives. hideAppLovinAd hides the container itself;
 * NativeAds calls it when a native ad loads. dpToPx turns the ad size's dp values into pixels for
 * the layout params.
 */
package com.lornerex.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.astofr.touchmaster.assistive.touch.R;

import java.util.ConcurrentModificationException;

public class AppLovinBannerManager {

    /**
     * Scales by densityDpi/160, where 160 dpi is Android's baseline density; for example, 250 dp
     * at 480 dpi gives 250 × 3.0 = 750 px. The int cast drops any fraction.
     */
    public static int dpToPx(Context context, int dp) {
        float dpi = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp * (dpi/160f));
    }

    public static void loadAppLovinAd(final Activity activity) {
        final AppLovinAdSize ADSIZE = AppLovinAdSize.MREC;
        // The view is built before the container check, so when the container is missing it is
        // simply dropped.
        AppLovinAdView adView = new AppLovinAdView(ADSIZE, activity);
        ViewGroup adContainer = activity.findViewById(R.id.applovin_ads_container);

        if (adContainer == null) {
            return;
        }
        adContainer.addView(adView);

        adView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(activity, ADSIZE.getWidth()),
                dpToPx(activity, ADSIZE.getHeight())));

        // A ConcurrentModificationException from loadNextAd is printed and swallowed, so the
        // listener below still gets attached.
        try {
            adView.loadNextAd();
        } catch (ConcurrentModificationException ex) {
            ex.printStackTrace();
        }

        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            // Shows the container's parent, not the container, so a container that hideAppLovinAd
            // has set to GONE stays hidden.
            @Override
            public void adReceived(AppLovinAd ad) {
                ((View) activity.findViewById(R.id.applovin_ads_container).getParent()).setVisibility(View.VISIBLE);
                Log.d("TEST", "Applovin loaded");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Log.d("TEST", "Applovin failed");
            }
        });
    }


    /**
     * Hides only the container and leaves its parent as adReceived set it; does nothing when the
     * id is absent.
     */
    public static void hideAppLovinAd(final Activity activity) {
        ViewGroup adContainer = activity.findViewById(R.id.applovin_ads_container);
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }
}
