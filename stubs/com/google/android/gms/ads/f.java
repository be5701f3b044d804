// Stand-in for the AdMob SDK's InterstitialAd (written f by the app): never loaded; every load fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class f {
    private a_2 adListener;

    public f(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
    }

    /** setAdListener */
    public void a(a_2 adListener) {
        this.adListener = adListener;
    }

    /** loadAd: reports the failure later on the main thread. */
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

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show: there is never a loaded ad, so nothing is shown. */
    public void b() {
    }
}
