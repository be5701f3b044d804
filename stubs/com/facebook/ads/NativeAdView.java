// Stand-in for Facebook Audience Network's NativeAdView: render gives an empty frame, since there are no ad assets to lay out.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private NativeAdView(Context context) {
        super(context);
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new NativeAdView(context);
    }

    public enum Type {
        HEIGHT_300
    }
}
