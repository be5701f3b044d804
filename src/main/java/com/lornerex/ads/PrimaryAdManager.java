package com.lornerex.ads;

/**
 * The first interstitial tried by the wallet. It is AdManager2's.
 */
public class PrimaryAdManager {
    public static boolean showInterstitial(AdManager.InterstitialCallback callback) {
        return AdManager2.showInterstitial(callback);
    }
}
