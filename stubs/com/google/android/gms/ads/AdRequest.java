// Stand-in for the AdMob SDK's AdRequest: carries nothing, since no request is ever sent.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code every load reports: no ad is available. */
    static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {

        /** There is no server to tell, so the id is dropped. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
