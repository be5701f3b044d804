// Stand-in for the AdMob SDK's formats.NativeAd (written formats.a_2 by the app): only its nested Image type is used.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class a_2 {

    /**
     * Stand-in for NativeAd.Image (written formats.a_2.b_2): one image asset of a native ad.
     */
    public abstract static class b_2 {

        /** getDrawable */
        public abstract Drawable a();
    }
}
