// Stand-in for the AppLovin SDK's AppLovinInterstitialAd (the static legacy API): no ad is ever ready, so nothing is shown.
package com.applovin.adview;

import android.content.Context;

public class AppLovinInterstitialAd {

    private AppLovinInterstitialAd() {
    }

    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    public static void show(Context context) {
    }
}
