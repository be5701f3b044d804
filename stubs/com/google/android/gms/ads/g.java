// Stand-in for the AdMob SDK's MobileAds (written g by the app): nothing to start; the rewarded video ad never loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.b_2;
import com.google.android.gms.ads.reward.c_2;

public class g {

    private g() {
    }

    /** initialize(Context, appId): no SDK runs, so there is nothing to set up. */
    public static void a(Context context, String appId) {
    }

    /** getRewardedVideoAdInstance */
    public static b_2 a(Context context) {
        return new RewardedVideoAd();
    }

    /**
     * The rewarded video ad handed out above: every load fails with no fill, later on the main
     * thread, to the listener set at that time.
     */
    private static class RewardedVideoAd implements b_2 {
        private c_2 listener;

        @Override
        public void a(c_2 listener) {
            this.listener = listener;
        }

        @Override
        public void a(String adUnitId, com.google.android.gms.ads.c_2 adRequest) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.a(com.google.android.gms.ads.c_2.ERROR_CODE_NO_FILL);
                    }
                }
            });
        }

        @Override
        public boolean a() {
            return false;
        }

        @Override
        public void b() {
        }
    }
}
