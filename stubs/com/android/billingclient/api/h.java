/*
 * Stand-in for Google Play Billing's BillingResult (obfuscated h): carries the response code of a
 * billing call. Codes as in Play Billing: 0 OK, 1 USER_CANCELED, 8 ITEM_NOT_OWNED.
 */
package com.android.billingclient.api;

public class h {
    private final int responseCode;

    h(int responseCode) {
        this.responseCode = responseCode;
    }

    /** getResponseCode() */
    public int a() {
        return responseCode;
    }
}
