// Stand-in for the AdMob SDK's formats.NativeAd: only its nested Image type is used.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /** One image asset of a native ad. */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
