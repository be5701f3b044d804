/*
 * Stand-in for Google Play Billing's BillingClient (obfuscated d_2): no billing service is
 * reached, and the client answers as for a user who has paid for nothing.
 *
 * - a(f) (startConnection) reports a finished setup with OK.
 * - a(String) (queryPurchases) answers OK with the purchases a test recorded through
 *   recordPurchaseForTest, whatever product type is asked (the stand-in keeps no product types);
 *   with none recorded, an empty list.
 * - a(q, r) (querySkuDetailsAsync) answers OK with details only for the asked products that the
 *   local catalogue lists. The catalogue is a .properties file (UTF-8) whose path is the system
 *   property "billing.catalogue"; each line is
 *       sku=price micros|formatted price|currency code
 *   e.g. "vip_month=4990000|$4.99|USD". Without the property or the file, no product has details.
 * - a(Activity, g) (launchBillingFlow) returns OK, then the flow ends as cancelled by the user:
 *   the PurchasesUpdatedListener gets USER_CANCELED with no purchases.
 * - a(a_2, b_2) (acknowledgePurchase) and a(j, k) (consumeAsync) act on a recorded purchase found
 *   by its token, and answer ITEM_NOT_OWNED for any other token.
 *
 * Every listener is called later, on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class d_2 {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    /** What the user owns; only recordPurchaseForTest adds to it. */
    private static final List<m> PURCHASES = new ArrayList<>();

    private final o purchasesUpdatedListener;

    private d_2(o purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * For tests only: records that the user owns {@code sku} (a purchased, acknowledged purchase,
     * as if bought earlier), so that later purchase queries list it. Nothing in the app calls this.
     */
    public static void recordPurchaseForTest(String sku) {
        synchronized (PURCHASES) {
            PURCHASES.add(new m(sku, UUID.randomUUID().toString(), true));
        }
    }

    /** newBuilder(Context) */
    public static Builder a(Context context) {
        // The context is ignored in this stub; Play Billing's client uses it to bind the billing
        // service.
        return new Builder();
    }

    /** startConnection(BillingClientStateListener) */
    public void a(final f listener) {
        // Setup always succeeds without any service, and the listener's disconnect callback,
        // f.a(), is never called in this stub.
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(new h(OK));
            }
        });
    }

    /** queryPurchases(String skuType) */
    public m.a_2 a(String skuType) {
        synchronized (PURCHASES) {
            return new m.a_2(OK, new ArrayList<>(PURCHASES));
        }
    }

    /** acknowledgePurchase(AcknowledgePurchaseParams, AcknowledgePurchaseResponseListener) */
    public void a(a_2 params, final b_2 listener) {
        final int code;
        synchronized (PURCHASES) {
            m purchase = find(params.purchaseToken);
            if (purchase != null) {
                purchase.acknowledge();
            }
            code = purchase != null ? OK : ITEM_NOT_OWNED;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(new h(code));
            }
        });
    }

    /** consumeAsync(ConsumeParams, ConsumeResponseListener) */
    public void a(final j params, final k listener) {
        final int code;
        synchronized (PURCHASES) {
            code = PURCHASES.remove(find(params.purchaseToken)) ? OK : ITEM_NOT_OWNED;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(new h(code), params.purchaseToken);
            }
        });
    }

    /** querySkuDetailsAsync(SkuDetailsParams, SkuDetailsResponseListener) */
    public void a(q params, final r listener) {
        final List<SkuDetails> details = new ArrayList<>();
        Properties catalogue = readCatalogue();
        for (String sku : params.skus) {
            String entry = catalogue.getProperty(sku);
            if (entry == null) {
                continue;
            }
            String[] fields = entry.split("\\|", 3);
            if (fields.length != 3) {
                // A malformed catalogue entry throws here, on the caller's thread, and a
                // non-numeric micros field throws NumberFormatException on the next line; Play
                // Billing's query reads no local file.
                throw new IllegalArgumentException("billing.catalogue: bad entry for " + sku + ": " + entry);
            }
            details.add(new SkuDetails(sku, fields[1].trim(), Long.parseLong(fields[0].trim()), fields[2].trim()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(new h(OK), details);
            }
        });
    }

    /** launchBillingFlow(Activity, BillingFlowParams): the user always cancels. */
    public h a(Activity activity, g params) {
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.a(new h(USER_CANCELED), null);
            }
        });
        return new h(OK);
    }

    private static m find(String purchaseToken) {
        for (m purchase : PURCHASES) {
            if (purchase.b().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static Properties readCatalogue() {
        Properties catalogue = new Properties();
        String path = System.getProperty("billing.catalogue");
        if (path == null || !new File(path).isFile()) {
            return catalogue;
        }
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            catalogue.load(in);
        } catch (IOException e) {
            Log.w("BillingClient", "cannot read billing.catalogue " + path, e);
        }
        return catalogue;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** BillingClient.Builder */
    public static class Builder {
        private o purchasesUpdatedListener;

        private Builder() { }

        /** enablePendingPurchases(): the stand-in never has pending purchases. */
        public Builder a() {
            return this;
        }

        /** setListener(PurchasesUpdatedListener) */
        public Builder a(o listener) {
            this.purchasesUpdatedListener = listener;
            return this;
        }

        /** build() */
        public d_2 b() {
            // Builds even with no listener set and without enablePendingPurchases having been
            // called, where Play Billing's build() throws IllegalArgumentException.
            return new d_2(purchasesUpdatedListener);
        }
    }
}
