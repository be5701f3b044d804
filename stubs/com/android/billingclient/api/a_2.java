/*
 * Stand-in for Google Play Billing's AcknowledgePurchaseParams (obfuscated a_2): names the
 * purchase, by its token, that d_2.a(a_2, b_2) acknowledges.
 */
package com.android.billingclient.api;

public class a_2 {
    final String purchaseToken;

    private a_2(String purchaseToken) {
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
        public a_2 a() {
            return new a_2(purchaseToken);
        }
    }
}
