/*
 * Stand-in for Google Play Billing's BillingClientStateListener (obfuscated f).
 */
package com.android.billingclient.api;

public interface f {
    /** onBillingServiceDisconnected() */
    void a();

    /** onBillingSetupFinished(BillingResult) */
    void a(h billingResult);
}
