/*
 * Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (obfuscated b_2).
 */
package com.android.billingclient.api;

public interface b_2 {
    /** onAcknowledgePurchaseResponse(BillingResult) */
    void a(h billingResult);
}
