package app.billing;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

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
        void onPurchasesVerified(BillingClient billingClient, ArrayList purchases);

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
    public BillingClient billingClient;


    /**
     * Builds the client and starts connecting. onBillingReady and the inventory query run only if
     * that first connection returns code 0.
     */
    public BillingManager(JStockApplication application, BillingListener listener) {
        Log.d(TAG, "Creating Billing client.");

        BillingClient.Builder builder = BillingClient.newBuilder(application);
        builder.enablePendingPurchases();
        builder.setListener(this);

        this.listener = listener;

        BillingClient client;

        if (application == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // The listener and pending purchases were set just above, so build() throws only for a
        // missing context.
        client = builder.build();

        this.billingClient = client;

        Log.d(TAG, "Starting setup.");

        Runnable queryInventoryAfterSetup = new QueryInventoryAfterSetup(this);


        this.billingClient.startConnection(new SetupListener(this, queryInventoryAfterSetup));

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
            billingClient.queryPurchaseHistoryAsync(
                "inapp",
                /*
                 * This will clear the cache of purchases made in-app.
                 */
                (billingResult, purchaseHistoryRecords) -> { });
            billingClient.queryPurchaseHistoryAsync(
                "subs",
                /*
                 * This will clear the cache of purchases made with subscriptions.
                 */
                (billingResult, purchaseHistoryRecords) -> { }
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
    public final boolean areSubscriptionsSupported() {
        // Returns true only for response code 0; a client that is not connected answers
        // SERVICE_DISCONNECTED.
        BillingClient billingClient = this.billingClient;
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != 0) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + billingResult);
        }
        return billingResult.getResponseCode() == 0;
    }

    /**
     * Clean up the Billing library.
     */
    public final void destroy() {
        Log.d(TAG, "Destroying the manager.");
        BillingClient billingClient = this.billingClient;
        // The client is closed and cleared only while it is ready; otherwise the field stays set.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            this.billingClient = null;
        }
    }


    /**
     * Handles purchases reported by the Billing library; only purchases with a valid signature are kept.
     */
    @Override
    public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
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
                    String orderId = purchase.getOrderId();
                    // An empty orderId maps to null, so once one purchase without an orderId is
                    // verified, later ones without an orderId are skipped until the set is
                    // cleared.
                    String orderIdOrNull = TextUtils.isEmpty(orderId) ? null : orderId;
                    if (processedOrderIds.contains(orderIdOrNull)) {
                        continue;
                    }
                    String signedData = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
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
                        String nonNullOrderId = purchase.getOrderId();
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
        BillingClient clientBackup = this.billingClient;
        if (clientBackup == null || result.getResponseCode() != 0) {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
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
