/*
 * Stand-in for Google Play Billing's SkuDetailsParams (obfuscated q, builder q.a_2): the product
 * ids a details query asks for. The stand-in keeps no product types, so the type is not kept.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class q {
    final List<String> skus;

    private q(List<String> skus) {
        this.skus = skus;
    }

    /** newBuilder() */
    public static a_2 c() {
        return new a_2();
    }

    /** SkuDetailsParams.Builder */
    public static class a_2 {
        private List<String> skus = new ArrayList<>();

        private a_2() { }

        /** setSkusList(List<String>) */
        public a_2 a(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        /** setType(String): the stand-in has no product types (see d_2). */
        public a_2 a(String skuType) {
            return this;
        }

        /** build() */
        public q a() {
            // Builds with no type and no product list set (an empty list then), where Play
            // Billing's build() throws IllegalArgumentException.
            return new q(skus);
        }
    }
}
