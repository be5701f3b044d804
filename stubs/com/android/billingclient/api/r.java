/*
 * Stand-in for Google Play Billing's SkuDetailsResponseListener (obfuscated r).
 */
package com.android.billingclient.api;

import java.util.List;

public interface r {
    /** onSkuDetailsResponse(BillingResult, List<SkuDetails>) */
    void a(h billingResult, List<SkuDetails> skuDetailsList);
}
