// Stand-in for the AdMob SDK's AdView: an empty banner frame; nothing is fetched, so every load fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private a_2 adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(d_2 adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(a_2 adListener) {
        this.adListener = adListener;
    }

    /**
     * loadAd: no ad is available, so the listener set at delivery time is told the load failed,
     * later on the main thread.
     */
    public void a(c_2 adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.a(c_2.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
