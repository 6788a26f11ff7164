/*
 * Opens ShopDialogFragmentActivity with a list of Shop items and checks the ShopDialogFragment it
 * shows: the rows and prices it lists, and what happens when Buy is pressed. The Buy clicks go
 * against BillingClientImpl, which the tests stock with SKU details and purchases. setUp creates a
 * BillingManager so the news item's store details are known before any shop opens. tearDown clears
 * the billing state and the static ShopDialogFragmentActivity.shopHelper so the next test starts
 * fresh. Every test opens the shop through openShop, which keeps the shown fragment in a field for
 * later checks.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;

import java.util.ArrayList;
import java.util.Arrays;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.billing.Shop;
import org.ixraro.jstock.gui.billing.ShopDialogFragmentActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing.BillingManager;

@RunWith(RobolectricTestRunner.class)
public class ShopDialogFragmentTest {

    @Before
    public void setUp() throws Exception {
        // BillingClientImpl is stocked through static calls, so it is reset before each test adds
        // its items.
        BillingClientImpl.reset();
        // The store offers the news item; its details reach the options as at app start.
        BillingClientImpl.addSkuDetails("{\"productId\":\"news\",\"type\":\"inapp\",\"price\":\"$1.49\",\"title\":\"News\"}");
        // The manager is not stored; only constructing it, with a ShopBillingListener, is needed
        // here.
        new BillingManager(JStockApplication.instance, new ShopBillingListener());
        // Idling runs the billing callbacks queued on the main looper before any test opens the
        // shop.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        BillingClientImpl.reset();
        // shopHelper is static, so without this reset a helper tied to one test's activity would
        // still be set in the next test.
        ShopDialogFragmentActivity.shopHelper = null;
    }

    /**
     * Set by openShop so a test can read the fragment's waiting flag and wait message after its
     * clicks.
     */
    private ShopDialogFragment shownFragment;

    private View openShop(Shop... shops) {
        final Intent intent = new Intent(JStockApplication.instance, ShopDialogFragmentActivity.class);
        intent.putParcelableArrayListExtra("INTENT_EXTRA_SHOPS", new ArrayList<>(Arrays.asList(shops)));
        intent.putExtra("INTENT_EXTRA_POSITION", 0);
        final ShopDialogFragmentActivity activity = Robolectric.buildActivity(ShopDialogFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must match the one ShopDialogFragmentActivity shows the dialog under, or the
        // lookup returns null and getDialog fails.
        final ShopDialogFragment fragment = (ShopDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SHOP_DIALOG_FRAGMENT");
        shownFragment = fragment;
        final Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        // Returns the dialog's main screen, which holds the item rows and the buy button.
        return dialog.findViewById(R.id.screen_main);
    }

    /** The shop lists each item with the store's price, or the code's fallback price. */
    @Test
    public void shopListsItemsWithStorePricesOrFallbacks() {
        final View view = openShop(Shop.Premium, Shop.PremiumLite, Shop.News);

        final ViewGroup rows = view.findViewById(R.id.scroll_view_linear_layout);
        // There is one row per Shop passed to openShop, in the same order.
        assertEquals(3, rows.getChildCount());
        assertEquals("Premium", text(rows.getChildAt(0), R.id.item_text_view));
        // Only "news" has SKU details from setUp, so the Premium price of $20.99 and the
        // PremiumLite price of $8.99 come from the shop code, while the News row shows the store's
        // $1.49.
        assertEquals("$20.99", text(rows.getChildAt(0), R.id.price_text_view));
        assertEquals("$8.99", text(rows.getChildAt(1), R.id.price_text_view));
        assertEquals("$1.49", text(rows.getChildAt(2), R.id.price_text_view));
        // Only PremiumLite is marked as the best deal.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.best_deal_text_view).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.best_deal_text_view).getVisibility());
    }

    /** Buying reaches the store's purchase flow; the store answers unpaid, so nothing is owned. */
    @Test
    public void buyReachesPurchaseFlowAndUnpaidLeavesNothingOwned() {
        final View view = openShop(Shop.News);

        view.findViewById(R.id.buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The store recorded one launch, for the product id "news"; no purchase was given, so the
        // flow ends unpaid.
        assertEquals(Arrays.asList("news"), BillingClientImpl.getLaunchedSkus());
        assertFalse(JStockApplication.instance.options.isBought(Shop.News));
        // The dialog leaves its wait screen with the retry message.
        final ShopDialogFragment fragment = shownFragment;
        assertFalse(fragment.waiting);
        assertEquals("Please try again.", fragment.waitMessageText.getText().toString());
    }

    /**
     * A purchase the flow returns with a signature that does not verify is refused: the item stays
     * unowned and the shop stays open, no longer waiting.
     */
    @Test
    public void unverifiedPurchaseFromFlowIsRefused() throws Exception {
        final View view = openShop(Shop.News);
        // This is queued before the click, so the purchase flow returns an inapp purchase for
        // "news" carrying the given signature string.
        BillingClientImpl.givePurchase("inapp",
                "{\"orderId\":\"GPA.0000-0002\",\"packageName\":\"org.ixraro.jstock.gui\",\"productId\":\"news\","
                        + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}",
                "c2lnbmF0dXJl");

        view.findViewById(R.id.buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("news"), BillingClientImpl.getLaunchedSkus());
        assertFalse(JStockApplication.instance.options.isBought(Shop.News));
        // isFinishing being false means the refusal leaves the shop's activity open rather than
        // closing it.
        assertFalse(shownFragment.getActivity().isFinishing());
        assertFalse(shownFragment.waiting);
    }

    /** Without store details for an item, buying starts no flow. */
    @Test
    public void buyWithoutStoreDetailsStartsNoFlow() {
        // Premium has no SKU details in setUp, so the click must never reach the store, and the
        // launch list stays empty.
        final View view = openShop(Shop.Premium);

        view.findViewById(R.id.buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(BillingClientImpl.getLaunchedSkus().isEmpty());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
