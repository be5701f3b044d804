// Stand-in for Facebook Audience Network's NativeBannerAdView: render gives an empty frame, since there are no ad assets to lay out.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeBannerAdView extends FrameLayout {

    private NativeBannerAdView(Context context) {
        super(context);
    }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        return new NativeBannerAdView(context);
    }

    public enum Type {
        HEIGHT_120
    }
}
