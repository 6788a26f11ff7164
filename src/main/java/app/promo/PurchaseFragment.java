/*
 * Waits for billing results for the one Shop item in shop. Verified purchases first go to
 * PurchaseHelper; then each purchase's shops are searched for that item. A match shows a thank-you
 * toast, worded for in-app purchase or subscription, and finishes the activity. With no match, or
 * on failure, a ShopDialogFragment target is told to stop waiting.
 */
package app.promo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

import app.billing.BillingManager;
import app.billing.PurchaseHelper;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.billing.Shop;

public class PurchaseFragment extends Fragment implements  BillingManager.BillingListener {

    /**
     * Compared by reference; Shop is an enum, so == matches the same constant.
     */
    public Shop shop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so shop and this listener survive a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onBillingReady(BillingManager billingManager) {

    }

    @Override
    public void onPurchasesVerified(com.android.billingclient.api.BillingClient result, ArrayList purchases) {
        PurchaseHelper.handlePurchases(result, purchases);
        for (final Purchase purchase : (ArrayList<Purchase>) purchases) {
            ArrayList<Shop> purchaseShops = PurchaseHelper.getShopsForPurchase(purchase);
            for (final Shop purchaseShop : purchaseShops) {
                if (shop == purchaseShop) {
                    GuiUtils.checkState(shop == purchaseShop);
                    if (purchaseShop.isInApp()) {
                        GuiUtils.showLongToast(getString(R.string.thank_you_for_purchasing_template, ShopFeatures.getShopTitle(getActivity(), purchaseShop)));
                    } else {
                        GuiUtils.showLongToast(getString(R.string.thank_you_for_subscribing_template, ShopFeatures.getShopTitle(getActivity(), purchaseShop)));
                    }
                    // Returns at the first match; every purchase was already handled at the top,
                    // so only the toast depends on matching.
                    getActivity().finish();
                    return;
                }
            }
        }
        // When no purchase matches shop, the activity stays open. If the target is the shop dialog,
        // its waiting state is cleared.
        Fragment fragment = getTargetFragment();
        if (fragment instanceof ShopDialogFragment)
            ((ShopDialogFragment) fragment).setWaitingOnMainThread(false);
    }

    @Override
    public void onPurchaseFailed() {
        Fragment fragment = getTargetFragment();
        if (fragment instanceof ShopDialogFragment)
            ((ShopDialogFragment) fragment).setWaitingOnMainThread(false);
    }

}
