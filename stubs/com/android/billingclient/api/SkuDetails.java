/*
 * Stand-in for Google Play Billing's SkuDetails (also written p by the obfuscated code): one
 * product's id and price, as read by d_2 from the local catalogue named by the system property
 * "billing.catalogue" (format described in d_2).
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    /**
     * Built from separate fields in this stub; Play Billing's SkuDetails is built from a JSON
     * string.
     */
    SkuDetails(String sku, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /** getSku() */
    public String a() {
        return sku;
    }

    /** getPrice(): the formatted price, e.g. "$4.99" */
    public String c() {
        return price;
    }

    /** getPriceAmountMicros() */
    public long d() {
        return priceAmountMicros;
    }

    /** getPriceCurrencyCode(), e.g. "USD" */
    public String e() {
        return priceCurrencyCode;
    }
}
