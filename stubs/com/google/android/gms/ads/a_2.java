// Stand-in for the AdMob SDK's AdListener (written a_2 by the app): every callback is an empty method the app may override.
package com.google.android.gms.ads;

public abstract class a_2 {

    /** onAdLoaded */
    public void a() {
    }

    /** onAdFailedToLoad */
    public void a(int errorCode) {
    }

    /** onAdClosed */
    public void b() {
    }
}
