// Stand-in for the AdMob SDK's formats.UnifiedNativeAd (written formats.g by the app): the asset getters the app reads; no instance is ever made, since no native ad loads.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class g {

    /** getHeadline */
    public abstract String a();

    /** getImages */
    public abstract List<com.google.android.gms.ads.formats.a_2.b_2> b();

    /** getBody */
    public abstract String c();

    /** getIcon */
    public abstract com.google.android.gms.ads.formats.a_2.b_2 d();

    /** getCallToAction */
    public abstract String e();

    /** getStore */
    public abstract String h();

    /** getPrice */
    public abstract String i();

    /** getVideoController */
    public abstract com.google.android.gms.ads.i j();

    /**
     * Stand-in for UnifiedNativeAd.OnUnifiedNativeAdLoadedListener (written formats.g.a_2).
     */
    public interface a_2 {

        /** onUnifiedNativeAdLoaded */
        void a(g nativeAd);
    }
}
