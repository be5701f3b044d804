// Stand-in for the AdMob SDK's formats.NativeAdOptions (written formats.b_2 by the app): holds the video options.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.j;

public class b_2 {
    private final j videoOptions;

    b_2(j videoOptions) {
        this.videoOptions = videoOptions;
    }

    /**
     * Stand-in for NativeAdOptions.Builder (written formats.b_2.a_2).
     */
    public static class a_2 {
        private j videoOptions;

        /** setVideoOptions */
        public a_2 a(j videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        /** build */
        public b_2 a() {
            return new b_2(videoOptions);
        }
    }
}
