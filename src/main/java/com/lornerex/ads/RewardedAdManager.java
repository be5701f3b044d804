/*
 * Keeps one shared rewarded video ad instance. loadRewardedAd creates it lazily, attaches the
 * given listener and starts a load. showRewardedAd attaches its own listener, then shows the ad
 * only when it has loaded, and returns whether it did.
 */
package com.lornerex.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedAdManager {
    private static final String LOG_TAG = "b";
    private static RewardedVideoAd rewardedAd;

    public static void loadRewardedAd(Context context, RewardedVideoAdListener listener){
        if(rewardedAd == null){
            rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        }
        // Replaces any earlier listener, so only the most recently passed listener receives
        // events.
        rewardedAd.setRewardedVideoAdListener(listener);
        rewardedAd.loadAd("ca-app-pub-3940256099942544/1033173712", new AdRequest.Builder().addTestDevice("3B0A83265DACB0E7B9979D296EBE0644").build());
    }

    public static boolean isRewardedAdLoaded(){
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    /**
     * Precondition: loadRewardedAd has run, because rewardedAd is dereferenced without a null
     * check; isRewardedAdLoaded is the null-safe query.
     */
    public static boolean showRewardedAd(RewardedVideoAdListener listener){
        Log.d(LOG_TAG, "showReward " + rewardedAd.isLoaded());
        rewardedAd.setRewardedVideoAdListener(listener);
        if(rewardedAd.isLoaded()){
            rewardedAd.show();
            return true;
        }
        return false;
    }

}
