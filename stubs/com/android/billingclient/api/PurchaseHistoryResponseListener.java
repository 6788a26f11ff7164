// Stand-in for Google Play Billing's com.android.billingclient.api.PurchaseHistoryResponseListener (not served by any registry).
package com.android.billingclient.api;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, java.util.List<?> purchaseHistoryRecordList);
}
