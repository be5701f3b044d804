/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener (obfuscated o).
 */
package com.android.billingclient.api;

import java.util.List;

public interface o {
    /** onPurchasesUpdated(BillingResult, List<Purchase>); the list is null when nothing was bought. */
    void a(h billingResult, List<m> purchases);
}
