/*
 * Stand-in for Google Play Billing's ConsumeResponseListener (obfuscated k).
 */
package com.android.billingclient.api;

public interface k {
    /** onConsumeResponse(BillingResult, String purchaseToken) */
    void a(h billingResult, String purchaseToken);
}
