// Stand-in for the AdMob SDK's formats.UnifiedNativeAdView: a frame that remembers which child shows which asset of the native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View imageView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View priceView;
    private View starRatingView;
    private View storeView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library also offers getMediaView, getImageView and getStarRatingView, which this stub
     * lacks.
     */
    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setImageView(View imageView) {
        this.imageView = imageView;
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public View getIconView() {
        return iconView;
    }

    public void setPriceView(View priceView) {
        this.priceView = priceView;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setStarRatingView(View starRatingView) {
        this.starRatingView = starRatingView;
    }

    public void setStoreView(View storeView) {
        this.storeView = storeView;
    }

    public View getStoreView() {
        return storeView;
    }

    /**
     * Only stored here, whereas the library's setNativeAd binds the ad to this view, tracking its
     * clicks and impressions and filling the media view.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
