/*
 * Wraps the billing client for two subscription products and reports results to a
 * PurchaseListener. initBillingClient builds the client with this object as its listener and
 * connects. The setup result method a(h) either restores purchases on a background task
 * (checkOnSetup true) or queries details for vip_month and vip_year. launchBillingFlow starts a
 * purchase for a chosen SkuDetails; a(h, List<m>) handles the outcome by response code, reports
 * status and routes items to acknowledgePurchase. Every method that uses billingClient needs
 * initBillingClient to have run first.
 */
package com.lornerex.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.m;
import com.android.billingclient.api.o;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.q;
import com.android.billingclient.api.r;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingManager implements f, o {

    private d_2 billingClient;
    private Activity activity;
    private PurchaseListener listener;
    private boolean checkOnSetup;

    public BillingManager(Activity activity, PurchaseListener listener, boolean checkOnSetup) {
        this.activity = activity;
        this.listener = listener;
        this.checkOnSetup = checkOnSetup;
    }

    /**
     * On code 0 (OK in responseCodeName) the listener hears true; any other code is only logged as
     * a BillingException, and the listener hears nothing.
     */
    private void acknowledgePurchase(final m purchase) {
        a_2 params = a_2.c()
                .a(purchase.b())
                .a();
        billingClient.a(params, new b_2() {
            @Override
            public void a(h billingResult) {
                if (billingResult.a() != 0) {
                    Log.e("BillingClient", new BillingException("acknowledgeNonConsumablePurchasesAsync()", billingResult.a()).toString());
                    return;
                }

                listener.onPurchaseStatus(true);
            }
        });
    }

    /**
     * Each purchase is sent in its own request with its own callback; outcomes are only logged and
     * never reach the listener.
     */
    private void consumeOldPurchases(List<m> oldPurchases) {
        for (m purchase : oldPurchases) {
            j consumeParams = j.c()
                    .a(purchase.b())
                    .a();

            billingClient.a(consumeParams, new k() {
                @Override
                public void a(h billingResult, String outToken) {
                    if (billingResult.a() == 0) {
                        Log.d("BillingClient", "Consumed the old purchase that hasn't already been acknowledged");
                    } else {
                        Log.d("BillingClient", "Error consume the old purchase that hasn't already been acknowledged " + billingResult.a());
                    }
                }
            });
        }
    }

    private void connectBilling() {
        // Passes this object again; a() below also calls here, so a lost connection is retried at
        // once.
        billingClient.a(this);
    }

    private void querySkuDetails() {
        final List<String> skuList = new ArrayList<>();
        skuList.add("vip_month");
        skuList.add("vip_year");

        // "subs" limits the query to subscription products.
        q.a_2 params = q.c()
                .a(skuList)
                .a("subs");

        Log.d("BillingClient", "querySkuDetails " + skuList.size());

        billingClient.a(params.a(), new r() {
            @Override
            public void a(h billingResult, List<SkuDetails> skuDetailsList) {
                // A null or non-zero result, or a null list, ends here with no listener call; an
                // empty list is still forwarded.
                if (billingResult == null || billingResult.a() != 0) {
                    return;

                } else if (skuDetailsList == null) {
                    return;
                }

                listener.onSkuDetails(skuDetailsList);
            }
        });
    }

    /**
     * Calls billingClient synchronously, so the restore path runs this on RestorePurchasesTask's
     * background thread. Subscriptions are scanned before "inapp" items. The first purchase with
     * d() true returns true at once; purchases seen before it with d() false and c() other than 2
     * go to consumeOldPurchases. Example: subs [x: d false, c 1; y: d true] consumes x, then
     * returns true for y without scanning inapp.
     */
    private boolean checkHasPurchases() {
        m.a_2 subsPurchaseResult = billingClient.a("subs");
        if (subsPurchaseResult.b() == 0) {
            List<m> purchases = subsPurchaseResult.c();
            if (purchases != null) {
                for (m purchase : purchases) {
                    if (purchase.d()) {
                        Log.d("BillingClient", "checkHasPurchaseAcknowledged SUBS " + purchase.a());
                        return true;

                    } else if (purchase.c() != 2) {
                        consumeOldPurchases(Collections.singletonList(purchase));
                    }
                }
            }
        }

        m.a_2 inAppPurchaseResult = billingClient.a("inapp");
        if (inAppPurchaseResult.b() == 0) {
            List<m> purchases = inAppPurchaseResult.c();
            if (purchases != null) {
                for (m purchase : purchases) {
                    if (purchase.d()) {
                        Log.d("BillingClient", "checkHasPurchaseAcknowledged INAPP " + purchase.a());
                        return true;

                    } else if (purchase.c() != 2) {
                        consumeOldPurchases(Collections.singletonList(purchase));
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void a() {
        Log.d("BillingClient", "Billing client disconnected from service");
        connectBilling();
    }

    @Override
    public void a(h result) {
        Log.d("BillingClient", "onBillingSetupFinished " + result.a());
        // A failed setup reports false only on the restore path; on the SKU path the listener
        // hears nothing.
        if (result == null || result.a() != 0) {
            if (checkOnSetup) {
                listener.onPurchaseStatus(false);
            }

            return;
        }

        if (checkOnSetup) {
            new RestorePurchasesTask().execute();
        } else {
            querySkuDetails();
        }
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void a(h result, List<m> purchases) {
        if (result == null) return;

        switch (result.a()) {
            case 1:
                Log.d("BillingClient", "onPurchasesUpdated() user canceled");
                break;

            // Code 7 is ITEM_ALREADY_OWNED in responseCodeName; existing purchases are rechecked
            // on the calling thread and the result is reported.
            case 7:
                boolean hasPurchase = checkHasPurchases();
                listener.onPurchaseStatus(hasPurchase);
                break;

            case 0:
                // Each item with d() false goes to acknowledgePurchase, which reports true later
                // if it succeeds; each item with d() true reports true at once, so several items
                // can report several times.
                if (purchases != null) {
                    for (m purchase : purchases) {
                        if (!purchase.d()) {
                            acknowledgePurchase(purchase);
                        } else {
                            listener.onPurchaseStatus(true);
                        }
                    }
                }
                break;

            default:
                Log.e("BillingClient", new BillingException("onPurchasesUpdated()", result.a()).toString());
                break;
        }
    }

    public void launchBillingFlow(SkuDetails skuDetails) {
        g purchaseFlowRequest = g.j()
                .a(skuDetails)
                .a();
        // Needs both initBillingClient and a SkuDetails from onSkuDetails; the outcome arrives
        // through a(h, List<m>) above.
        billingClient.a(activity, purchaseFlowRequest);
    }

    public void initBillingClient() {
        Log.d("BillingClient", "setupBillingClient");
        // This object is registered as the client's listener before connecting.
        billingClient = d_2
                .a(activity)
                .a()
                .a(this).b();
        connectBilling();
    }

    private class BillingException extends Exception {
        private String operation;
        private int responseCode;

        BillingException(String operation, int responseCode) {
            this.operation = operation;
            this.responseCode = responseCode;
        }

        /**
         * Maps response codes to names for log messages; unknown codes give "Not Know??".
         */
        private String responseCodeName(int code) {
            switch (code) {
                case 3:
                    return "BILLING_UNAVAILABLE";

                case 5:
                    return "DEVELOPER_ERROR";

                case 6:
                    return "ERROR";

                case -2:
                    return "FEATURE_NOT_SUPPORTED";

                case 7:
                    return "ITEM_ALREADY_OWNED";

                case 8:
                    return "ITEM_NOT_OWNED";

                case 4:
                    return "ITEM_UNAVAILABLE";

                case 0:
                    return "OK";

                case -1:
                    return "SERVICE_DISCONNECTED";

                case 2:
                    return "SERVICE_UNAVAILABLE";

                case 1:
                    return "USER_CANCELED";

                default:
                    return "Not Know??";
            }
        }

        @Override
        public String getMessage() {
            // Builds the text that toString includes, for example "onPurchasesUpdated()
            // unsuccessful - responseCode = DEVELOPER_ERROR" for code 5.
            return operation + " unsuccessful - responseCode = " + responseCodeName(responseCode);
        }
    }

    public interface PurchaseListener {
        void onSkuDetails(List<SkuDetails> skuDetailsList);

        void onPurchaseStatus(boolean hasPurchase);
    }

    /**
     * Non-static inner class, so it reads the outer listener and billingClient; onPostExecute runs
     * on the main thread.
     */
    class RestorePurchasesTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            return checkHasPurchases();
        }

        @Override
        protected void onPostExecute(Boolean hasPurchases) {
            super.onPostExecute(hasPurchases);
            listener.onPurchaseStatus(hasPurchases);

            // With nothing owned, SKU details are queried next and reach onSkuDetails.
            if (!hasPurchases) {
                querySkuDetails();
            }
        }
    }
}
