// Stand-in for the AdMob SDK's reward.RewardedVideoAd (written reward.b_2 by the app); the instance comes from MobileAds (written g).
package com.google.android.gms.ads.reward;

public interface b_2 {

    /** setRewardedVideoAdListener */
    void a(c_2 listener);

    /** loadAd */
    void a(String adUnitId, com.google.android.gms.ads.c_2 adRequest);

    /** isLoaded */
    boolean a();

    /** show */
    void b();
}
