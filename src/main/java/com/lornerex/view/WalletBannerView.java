/*
 * ImageView whose height is set from its measured width at a 648:900 ratio, ignoring the layout's
 * height; multiplying before dividing keeps precision, e.g. 1080 px wide gives 699840 / 900 = 777
 * px.
 */
package com.lornerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WalletBannerView extends ImageView {

    public WalletBannerView(Context context) {
        super(context);
    }

    public WalletBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (width * 648)/900);
    }
}
