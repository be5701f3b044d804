// Stand-in for the AdMob SDK's reward.RewardedVideoAdListener (written reward.c_2 by the app).
package com.google.android.gms.ads.reward;

public interface c_2 {

    /** onRewardedVideoAdLoaded */
    void a();

    /** onRewardedVideoAdOpened */
    void b();

    /** onRewardedVideoStarted */
    void c();

    /** onRewardedVideoAdClosed */
    void d();

    /** onRewardedVideoAdLeftApplication */
    void e();

    /** onRewardedVideoCompleted */
    void f();

    /** onRewarded */
    void a(a_2 rewardItem);

    /** onRewardedVideoAdFailedToLoad */
    void a(int errorCode);
}
