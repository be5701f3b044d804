// Stand-in for the AdMob SDK's AdRequest (written c_2 by the app): carries nothing, since no request is ever sent.
package com.google.android.gms.ads;

public class c_2 {
    /** The error code every load reports: no ad is available. */
    static final int ERROR_CODE_NO_FILL = 3;

    c_2() {
    }

    /**
     * Stand-in for AdRequest.Builder (written c_2.a_2).
     */
    public static class a_2 {

        /** addTestDevice: there is no server to tell, so the id is dropped. */
        public a_2 b(String deviceId) {
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
