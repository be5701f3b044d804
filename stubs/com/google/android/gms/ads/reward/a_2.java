// Stand-in for the AdMob SDK's reward.RewardItem (written reward.a_2 by the app): the app reads nothing from it.
package com.google.android.gms.ads.reward;

public interface a_2 {
}
