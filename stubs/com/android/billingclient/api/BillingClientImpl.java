// Stand-in for Google Play Billing's client implementation (com.android.billingclient.api,
// not served by any registry). No store is reached: the connection always succeeds, the store
// knows no products and the user owns nothing, so every purchase flow ends unpaid. Only a test's
// own call (addSkuDetails, givePurchase) gives it product details or a purchase. Answers arrive
// on the main thread, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class BillingClientImpl extends BillingClient {
    private static final List<SkuDetails> storeSkuDetails = new ArrayList<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static final List<String> ownedPurchaseTypes = new ArrayList<>();
    private static final List<String> launchedSkus = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected;

    BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /** For tests only: the store offers a product with these details. */
    public static synchronized void addSkuDetails(String json) throws JSONException {
        storeSkuDetails.add(new SkuDetails(json));
    }

    /**
     * For tests only: the user owns this purchase of the given type ("inapp" or "subs"), as the
     * store reports it, signature and all.
     */
    public static synchronized void givePurchase(String skuType, String json, String signature) throws JSONException {
        ownedPurchases.add(new Purchase(json, signature));
        ownedPurchaseTypes.add(skuType);
    }

    /** The SKUs of every purchase flow launched so far. */
    public static synchronized List<String> getLaunchedSkus() {
        return new ArrayList<>(launchedSkus);
    }

    /** For tests only: back to a store with no products, no purchases and no flows. */
    public static synchronized void reset() {
        storeSkuDetails.clear();
        ownedPurchases.clear();
        ownedPurchaseTypes.clear();
        launchedSkus.clear();
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static synchronized List<Purchase> owned(String skuType, String sku) {
        List<Purchase> list = new ArrayList<>();
        for (int i = 0; i < ownedPurchases.size(); i++) {
            Purchase purchase = ownedPurchases.get(i);
            if ((skuType == null || skuType.equals(ownedPurchaseTypes.get(i))) && (sku == null || purchase.getSkus().contains(sku))) {
                list.add(purchase);
            }
        }
        return list;
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        connected = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        return result(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.DEVELOPER_ERROR);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final String sku = params.skuDetails.getSku();
        synchronized (BillingClientImpl.class) {
            launchedSkus.add(sku);
        }
        // Nobody pays here: unless a test gave the purchase, the flow ends as cancelled.
        final List<Purchase> purchases = owned(null, sku);
        mainHandler.post(() -> {
            if (purchases.isEmpty()) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
            }
        });
        return result(BillingResponseCode.OK);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> list = new ArrayList<>();
        synchronized (BillingClientImpl.class) {
            for (SkuDetails skuDetails : storeSkuDetails) {
                if (params.skusList.contains(skuDetails.getSku()) && params.skuType.equals(skuDetails.getType())) {
                    list.add(skuDetails);
                }
            }
        }
        final int code = connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(code), code == BillingResponseCode.OK ? list : null));
    }

    @Override
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> list = owned(skuType, null);
        final int code = connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(code), code == BillingResponseCode.OK ? list : new ArrayList<>()));
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final int code = connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(result(code), null));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final int code = connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(code)));
    }
}
