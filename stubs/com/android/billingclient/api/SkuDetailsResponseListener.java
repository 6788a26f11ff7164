// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetailsResponseListener (not served by any registry).
package com.android.billingclient.api;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, java.util.List<SkuDetails> skuDetailsList);
}
