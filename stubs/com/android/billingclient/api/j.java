/*
 * Stand-in for Google Play Billing's ConsumeParams (obfuscated j): names the purchase, by its
 * token, that d_2.a(j, k) consumes.
 */
package com.android.billingclient.api;

public class j {
    final String purchaseToken;

    private j(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** newBuilder() */
    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        private Builder() { }

        /** setPurchaseToken(String) */
        public Builder a(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** build() */
        public j a() {
            return new j(purchaseToken);
        }
    }
}
