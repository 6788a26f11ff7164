package app.billing;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.n0_2;
import com.android.billingclient.api.q0_2;
import com.android.billingclient.api.s0_2;
import com.google.android.gms.internal.ads.mi1;
import com.google.android.gms.internal.measurement.b3_2;
import com.google.android.gms.internal.play_billing.d7_2;
import com.google.android.gms.internal.play_billing.e7_2;
import com.google.android.gms.internal.play_billing.g2_2;
import com.google.android.gms.internal.play_billing.h7_2;
import com.google.android.gms.internal.play_billing.i7_2;
import com.google.android.gms.internal.play_billing.k7_2;
import com.google.android.gms.internal.play_billing.u4_2;
import com.google.android.gms.internal.play_billing.x7_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.store.AppDataUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.GuiUtils;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public final class BillingManager implements PurchasesUpdatedListener {

    public interface BillingListener {
        void onPurchasesVerified(BillingClientImpl billingClient, ArrayList purchases);

        void onPurchaseFailed();

        void onBillingReady(BillingManager manager);
    }

    /**
     * Verified purchases, built up across calls and cleared on each successful inventory query.
     */
    public final ArrayList purchases = new ArrayList();

    // Debug log tag.
    private static final String TAG = "BillingManager";

    public final BillingListener listener;

    // Sets of orderIds that have been processed. For observers that can receive duplicate events. We only process one event per orderId.
    public final HashSet processedOrderIds = new HashSet();

    // Is the BillingClient ready
    public boolean ready;


    // Billing client, connection to Google Play
    public BillingClientImpl billingClient;


    /**
     * Builds the client and starts connecting. onBillingReady and the inventory query run only if
     * that first connection returns code 0.
     */
    public BillingManager(JStockApplication application, BillingListener listener) {
        Log.d(TAG, "Creating Billing client.");

        BillingClient.Builder builder = new BillingClient.Builder(application);
        builder.a = new AppDataUtils();
        builder.c = this;

        this.listener = listener;

        BillingClientImpl client;

        if (application == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // c and a were set just above, so these checks cannot throw here; only a null application
        // does.
        if (builder.c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        } else if (builder.a == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }

        AppDataUtils pendingPurchases;
        // builder.c is always non-null here, so the listener-taking constructors are used.
        // builder.a() picks which of the two client classes is created.
        if (builder.c != null) {
            pendingPurchases = builder.a;
            PurchasesUpdatedListener purchasesUpdatedListener = builder.c;
            if (builder.a()) {
                client = new n0_2(pendingPurchases, application, purchasesUpdatedListener);
            } else {
                client = new BillingClientImpl(pendingPurchases, application, purchasesUpdatedListener);
            }
        } else {
            pendingPurchases = builder.a;

            if (builder.a()) {
                client = new n0_2(pendingPurchases, application);
            } else {
                client = new BillingClientImpl(pendingPurchases, application);
            }
        }

        this.billingClient = client;

        Log.d(TAG, "Starting setup.");

        Runnable queryInventoryAfterSetup = new QueryInventoryAfterSetup(this);


        this.billingClient.h(new SetupListener(this, queryInventoryAfterSetup));

    }

    /**
     * Clears both purchase caches at most once per 86,400,000 ms (24 h). The cache is stale if it
     * was never cleared (0), if the stored time is in the future, or if more than 24 h have
     * passed. For example, last = 1,000,000 and now = 87,400,001 gives 86,400,001 > 86,400,000, so
     * the cache is stale.
     */
    public static void clearCacheIfStale(BillingClient billingClient) {
        long lastClearGooglePlayStoreBillingCacheTimestamp = JStockOptions.getClearGooglePlayStoreBillingCacheTimestamp();
        long currentTimestamp = System.currentTimeMillis();

        // clear cache once per day
        boolean staleCache = (lastClearGooglePlayStoreBillingCacheTimestamp == 0) ||
            (currentTimestamp - lastClearGooglePlayStoreBillingCacheTimestamp > 86400000L) ||
            (lastClearGooglePlayStoreBillingCacheTimestamp > currentTimestamp);

        if (staleCache) {
            billingClient.a(
                "inapp",
                /*
                 * This will clear the cache of purchases made in-app.
                 */
                new b3_2());
            billingClient.a(
                "subs",
                /*
                 * This will clear the cache of purchases made with subscriptions.
                 */
                new mi1(5)
            );

            // update cache timestamp
            JStockOptions.setClearGooglePlayStoreBillingCacheTimestamp(currentTimestamp);
        }
    }

    /**
     * Check if the user's device supports subscriptions
     *
     * @return true if subscriptions are supported
     */
    public final boolean areSubscriptionsSupported2() {
        // Returns true only for response code 0. The result comes from fixed values picked by e()
        // and j.
        BillingClientImpl billingClient = this.billingClient;
        BillingResult billingResult;
        if (!billingClient.e()) {
            billingResult = s0_2.m;
            if (billingResult.a != 0) {
                billingClient.y(2, 5, billingResult);
            } else {
                billingClient.A(5);
            }
        } else {
            BillingResult okResult = s0_2.a;
            if (billingClient.j) {
                billingResult = s0_2.l;
            } else {
                billingResult = s0_2.o;
            }
            int responseCode = billingResult.a;
            e7_2 failurePayload = null;
            h7_2 successPayload = null;
            // Reports the outcome of the check to the billing logger.
            if (responseCode != 0) {
                int loggingFlag = q0_2.a;
                try {
                    d7_2 payloadBuilder = e7_2.s();
                    i7_2 resultBuilder = k7_2.s();
                    resultBuilder.h(billingResult.a);
                    String debugMessage = billingResult.b;
                    resultBuilder.g();
                    k7_2.p((k7_2) resultBuilder.n, debugMessage);
                    resultBuilder.i(9);
                    payloadBuilder.h(resultBuilder);
                    payloadBuilder.i(5);
                    u4_2 detailsBuilder = x7_2.p();
                    detailsBuilder.g();
                    x7_2.o((x7_2) detailsBuilder.n, 2);
                    x7_2 details = (x7_2) detailsBuilder.c();
                    payloadBuilder.g();
                    e7_2.q((e7_2) payloadBuilder.n, details);
                    failurePayload = (e7_2) payloadBuilder.c();
                } catch (Exception e) {
                    // A failed payload build is only logged, and m then receives null.
                    g2_2.h("BillingLogger", "Unable to create logging payload", e);
                }
                billingClient.m(failurePayload);
            } else {
                int loggingFlag = q0_2.a;
                try {
                    u4_2 payloadBuilder = h7_2.r();
                    payloadBuilder.g();
                    h7_2.q((h7_2) payloadBuilder.n, 5);
                    u4_2 detailsBuilder = x7_2.p();
                    detailsBuilder.g();
                    x7_2.o((x7_2) detailsBuilder.n, 2);
                    x7_2 details = (x7_2) detailsBuilder.c();
                    payloadBuilder.g();
                    h7_2.o((h7_2) payloadBuilder.n, details);
                    successPayload = (h7_2) payloadBuilder.c();
                } catch (Exception e) {
                    g2_2.h("BillingLogger", "Unable to create logging payload", e);
                }
                billingClient.n(successPayload);
            }
        }
        if (billingResult.a != 0) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + billingResult);
        }
        return billingResult.a == 0;
    }

    /**
     * Clean up the Billing library.
     */
    public final void destroy() {
        Log.d(TAG, "Destroying the manager.");
        BillingClientImpl billingClient = this.billingClient;
        // The client is closed and cleared only while e() is true; otherwise the field stays set.
        if (billingClient != null && billingClient.e()) {
            billingClient.d();
            this.billingClient = null;
        }
    }


    /**
     * Handles purchases reported by the Billing library; only purchases with a valid signature are kept.
     */
    @Override
    public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.a;
        // Code 0 processes purchases, code 1 is a user cancel, and every other code is reported as
        // a failure.
        if (code == 0) {
            ArrayList purchasedShops = this.purchases;
            // A null list with code 0 is logged, and the listener still gets the current
            // accumulated list.
            if (purchases == null) {
                GuiUtils.logAnalyticsEvent("BillingManager", "onPurchasesUpdated", "fatal");
            } else {
                for (Purchase purchase : purchases) {
                    String orderId = purchase.c.optString("orderId");
                    // An empty orderId maps to null, so once one purchase without an orderId is
                    // verified, later ones without an orderId are skipped until the set is
                    // cleared.
                    String orderIdOrNull = TextUtils.isEmpty(orderId) ? null : orderId;
                    if (processedOrderIds.contains(orderIdOrNull)) {
                        continue;
                    }
                    String signedData = purchase.a;
                    String signature = purchase.b;
                    // The key is stored XOR-encoded and decoded here.
                    String encoded = "" +
                        "LHHCHk@OCfjpijhF8v1C@PDG@@NB@P9@LHHCBfJB@PD@k@X5SIhJHJ9u@@" +
                        "JBi33VQ5lhnjfI8u{g7mriPP4GdT.JkhVt3xUDUKdY32@`Why@GiyRR16@" +
                        "RkmJhN[k78wy.TEJ0exY5Y7uxG{rcvL43G9.NUcH`I5ERqPCWupFutd.n" +
                        "UcMPxjgu8S@YrGr561HHP[Ydpy8jmsxl04BHs09`3UB4VGy`7@[RJpJ@" +
                        "sqtlBrRB@n7EFSx*XeRSD8lStHGKqSSSTqMX`L{GcFMv[1wcWVDE0l4*" +
                        "Wgm[PbLU8H*GmTtVRtvcqItXlwGLVq7iuWn*n1Hc2*Q{wikvYgVVIiX5" +
                        "@{WQcHDHOSb0oN4gYO[Qq[{i0TQ@gj96C6q[kBXlttnfvHE@P@C";

                    StringBuilder fmtSb = new StringBuilder();
                    // Reads the first 392 characters and flips the low bit of each; the string
                    // must be at least that long or charAt throws.
                    for (int i = 0; i < 392; i++) {
                        fmtSb.append((char)(encoded.charAt(i) ^ 0x1));
                    }

                    String key = fmtSb.toString();

                    boolean verified = false;
                    // An IOException leaves verified false. The purchase is skipped and is not
                    // recorded, so it is checked again next time.
                    try {
                        verified = AppDataUtils.verifyPurchaseSignature(key, signedData, signature);
                    } catch (IOException exceptionCaught) {
                        Log.e(TAG, "Got an exception trying to validate a purchase: " + exceptionCaught);
                    }

                    if (verified) {
                        Log.d(TAG, "Got a verified purchase: " + purchase);
                        // Acknowledged before it is recorded; acknowledgePurchase returns early
                        // for pending or already acknowledged purchases.
                        PurchaseHelper.acknowledgePurchase(this.billingClient, purchase);
                        purchasedShops.add(purchase);
                        String nonNullOrderId = purchase.c.optString("orderId");
                        if (TextUtils.isEmpty(nonNullOrderId)) {
                            nonNullOrderId = null;
                        }
                        // Only verified purchases are marked processed.
                        processedOrderIds.add(nonNullOrderId);
                    } else {
                        Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                    }
                }
            }
            // The listener receives the whole accumulated list, including purchases from earlier
            // calls.
            this.listener.onPurchasesVerified(this.billingClient, purchasedShops);
        } else if (code == 1) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            this.listener.onPurchaseFailed();
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + result);
            this.listener.onPurchaseFailed();
        }
    }


    /**
     * Handle a callback that purchases were queried from the Billing library
     */
    public final void onPurchasesQueried(BillingResult result, List purchases) {
        // A null client or a non-zero code leaves the earlier purchases and order IDs untouched.
        BillingClientImpl clientBackup = this.billingClient;
        if (clientBackup == null || result.a != 0) {
            Log.w(TAG, "Billing client was null or result code (" + result.a
                + ") was bad - quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");
        // Both are cleared before the replay so the query result replaces the old state.
        // Otherwise, order IDs seen before would be skipped and stale entries would remain.
        this.purchases.clear();
        this.processedOrderIds.clear();
        onPurchasesUpdated(result, purchases);
    }


}
