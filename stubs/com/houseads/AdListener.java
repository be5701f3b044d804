// Stand-in for the house-ads library's AdListener (com.houseads, no public artifact): the callbacks of its InterstitialAd.
package com.houseads;

public interface AdListener {

    void onAdLoaded();

    void onAdLoadFailed(Exception exception);

    void onAdShown();

    void onAdClosed();
}
