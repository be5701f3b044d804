// Stand-in for com.facebook.android.gms.ads.m, an ad loader the activities call first in onCreate; it is no public library, and no ad is loaded.
package com.facebook.android.gms.ads;

import android.app.Activity;

public class m {

    private m() {
    }

    public static void loadAds(Activity activity) {
    }
}
