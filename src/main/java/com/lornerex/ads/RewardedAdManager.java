package com.lornerex.ads;

import android.content.Context;
import android.util.Log;

/**
 * Keeps a single static rewardedAd for the whole process.
 */
public class RewardedAdManager {
    private static final String LOG_TAG = "b";
    private static com.google.android.gms.ads.reward.b_2 rewardedAd;

    /**
     * rewardedAd is created once and then reused. Every call replaces its listener and sends a new
     * request.
     */
    public static void loadRewardedAd(Context context, com.google.android.gms.ads.reward.c_2 listener){
        if(rewardedAd == null){
            rewardedAd = com.google.android.gms.ads.g.a(context);
        }
        rewardedAd.a(listener);
        rewardedAd.a("ca-app-pub-3940256099942544/1033173712", new com.google.android.gms.ads.c_2.a_2().b("3BC43DB0C53753BC600C97B699C2FAE2").a());
    }

    public static boolean isRewardedAdLoaded(){
        return rewardedAd != null && rewardedAd.a();
    }

    /**
     * Expects loadRewardedAd to have run first. The listener is replaced even when nothing is
     * shown, and the result is false when not ready.
     */
    public static boolean showRewardedAd(com.google.android.gms.ads.reward.c_2 listener){
        Log.d(LOG_TAG, "showReward " + rewardedAd.a());
        rewardedAd.a(listener);
        if(rewardedAd.a()){
            rewardedAd.b();
            return true;
        }
        return false;
    }

}
