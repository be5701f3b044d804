/*
 * Stand-in for Google Play Billing's BillingFlowParams (obfuscated g): the product a purchase
 * flow is launched for.
 */
package com.android.billingclient.api;

public class g {
    final SkuDetails skuDetails;

    private g(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    /** newBuilder() */
    public static Builder j() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;

        private Builder() { }

        /** setSkuDetails(SkuDetails) */
        public Builder a(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /** build() */
        public g a() {
            return new g(skuDetails);
        }
    }
}
