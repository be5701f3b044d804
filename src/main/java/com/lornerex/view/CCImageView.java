/*
 * ImageView whose height is always half its measured width, overriding the layout's height; for
 * example, 600 px wide gives 300 px, and 601 px also gives 300 because integer division truncates.
 */
package com.lornerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CCImageView extends ImageView {

    public CCImageView(Context context) {
        super(context);
    }

    public CCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width/2);
    }
}
