// Stand-in for the AppLovin SDK's AppLovinAd: the loaded-ad type of adReceived; the app reads nothing from it.
package com.applovin.sdk;

public interface AppLovinAd {
}
