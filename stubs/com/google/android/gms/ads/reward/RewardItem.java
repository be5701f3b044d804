// Stand-in for the AdMob SDK's reward.RewardItem: the app reads nothing from it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
