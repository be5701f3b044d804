// Stand-in for the AdMob SDK's AdSize (written d_2 by the app): only the smart-banner size the app asks for.
package com.google.android.gms.ads;

public class d_2 {
    /** SMART_BANNER: full width, height chosen by the screen. */
    public static final d_2 g = new d_2();

    private d_2() {
    }
}
