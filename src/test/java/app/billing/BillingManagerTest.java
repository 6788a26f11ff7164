package app.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClientImpl;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.billing.Shop;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.promo.ShopBillingListener;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private JStockOptions options;

    @Before
    public void setUp() {
        BillingClientImpl.reset();
        options = JStockApplication.instance.options;
    }

    @After
    public void tearDown() {
        BillingClientImpl.reset();
    }

    /**
     * The start-up purchases query: a purchase the store reports with a signature that does not
     * verify against the app's key is refused, and a flag stored earlier for its shop is revoked.
     */
    @Test
    public void purchaseWithBadSignatureIsRefusedAndEarlierFlagRevoked() throws Exception {
        options.bought(Shop.News);
        BillingClientImpl.givePurchase("inapp",
                "{\"orderId\":\"GPA.0000-0000\",\"packageName\":\"org.ixraro.jstock.gui\",\"productId\":\"news\","
                        + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}",
                "c2lnbmF0dXJl");

        final BillingManager billingManager = new BillingManager(JStockApplication.instance, new ShopBillingListener());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(billingManager.ready);
        assertTrue(billingManager.purchases.isEmpty());
        assertFalse(options.isBought(Shop.News));
    }

    /** A store that reports nothing owned cancels every stored shop flag. */
    @Test
    public void emptyPurchasesQueryCancelsStoredFlags() {
        options.bought(Shop.Premium);

        new BillingManager(JStockApplication.instance, new ShopBillingListener());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(options.isBought(Shop.Premium));
    }

    /** A pending purchase grants nothing even when listed as verified. */
    @Test
    public void pendingPurchaseGrantsNothing() throws Exception {
        final java.util.ArrayList purchases = new java.util.ArrayList();
        purchases.add(new com.android.billingclient.api.Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"premium\",\"purchaseState\":4,\"purchaseToken\":\"t\"}", "x"));

        PurchaseHelper.handlePurchases(null, purchases);

        assertFalse(options.isBought(Shop.Premium));
    }
}
