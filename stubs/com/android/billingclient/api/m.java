/*
 * Stand-in for Google Play Billing's Purchase (obfuscated m, with m.a_2 for Purchase.PurchasesResult).
 * Purchases exist only when a test records one with d_2.recordPurchaseForTest; each is in the
 * PURCHASED state.
 */
package com.android.billingclient.api;

import java.util.List;

public class m {
    /** Purchase.PurchaseState.PURCHASED */
    private static final int PURCHASED = 1;

    private final String sku;
    private final String purchaseToken;
    private volatile boolean acknowledged;

    m(String sku, String purchaseToken, boolean acknowledged) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    /** getSku() */
    public String a() {
        return sku;
    }

    /** getPurchaseToken() */
    public String b() {
        return purchaseToken;
    }

    /** getPurchaseState() */
    public int c() {
        // Always PURCHASED in this stub; Play Billing's Purchase can also report PENDING or
        // UNSPECIFIED_STATE.
        return PURCHASED;
    }

    /** isAcknowledged() */
    public boolean d() {
        return acknowledged;
    }

    /** Purchase.PurchasesResult: the answer of d_2.a(String) (queryPurchases). */
    public static class a_2 {
        private final int responseCode;
        private final List<m> purchases;

        a_2(int responseCode, List<m> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        /** getResponseCode() */
        public int b() {
            return responseCode;
        }

        /** getPurchasesList() */
        public List<m> c() {
            return purchases;
        }
    }
}
