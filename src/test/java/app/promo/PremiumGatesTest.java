package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ixraro.jstock.gui.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClientImpl;

import java.util.Arrays;

import app.settings.JStockPreferenceFragment;
import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.IndexFragment;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ServiceBinding;
import org.ixraro.jstock.gui.WatchlistFragment;
import org.ixraro.jstock.gui.billing.Shop;
import org.ixraro.jstock.gui.billing.ShopDialogFragmentActivity;
import org.ixraro.jstock.gui.preference.JStockPreferenceActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The premium gates from the screens the user meets them on, while the store reports nothing
 * that passes the purchase check: the main screen (cloud after the start-up purchases query, shop
 * item, ads) and the settings (background alert, currency exchange, consent).
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumGatesTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        BillingClientImpl.reset();
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        BillingClientImpl.reset();
    }

    private static JStockFragmentActivity startMainScreen() throws InterruptedException {
        ServiceBinding.bindAutoCompleteService();
        final JStockFragmentActivity activity = Robolectric.buildActivity(JStockFragmentActivity.class).setup().get();
        waitUntil(() -> activity.homeMenuFragment.rows != null && activity.getCurrentFragment() instanceof WatchlistFragment
                && activity.billingHelper.ready);
        return activity;
    }

    /** The shown dialog is the premium prompt naming the shop's feature; it is closed again. */
    private static void assertPremiumPrompt(Activity activity, Shop shop) {
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(ShopFeatures.getShopTitle(activity, shop)));
        dialog.dismiss();
    }

    /**
     * The start-up purchases query refuses a Premium purchase whose signature does not verify and
     * revokes the flag stored for it earlier, so saving to the cloud brings the premium prompt.
     */
    @Test
    public void unverifiedPremiumAtStartKeepsCloudGateClosed() throws Exception {
        final JStockOptions options = JStockApplication.instance.options;
        options.bought(Shop.Premium);
        BillingClientImpl.givePurchase("inapp",
                "{\"orderId\":\"GPA.0000-0001\",\"packageName\":\"org.ixraro.jstock.gui\",\"productId\":\"premium\","
                        + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}",
                "c2lnbmF0dXJl");
        final JStockFragmentActivity activity = startMainScreen();
        assertFalse(options.isBought(Shop.Premium));

        shadowOf(activity).clickMenuItem(R.id.menu_save_to_cloud);
        assertPremiumPrompt(activity, Shop.Cloud);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GENERIC_CONFIRM_DIALOG_FRAGMENT"));
    }

    /**
     * While not ad-free the watchlist and the world indices show a banner in their ad places and
     * the home menu its ad row, and the main menu's shop item opens the shop with the ad-free
     * subscription.
     */
    @Test
    public void adsShowAndShopOpensFromMainMenuWhileNotAdFree() throws Exception {
        final JStockFragmentActivity activity = startMainScreen();

        final WatchlistFragment watchlist = (WatchlistFragment) activity.getCurrentFragment();
        assertEquals(1, watchlist.adLayout.getChildCount());
        assertSame(watchlist.adView, watchlist.adLayout.getChildAt(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_frame_layout).getVisibility());
        activity.findViewById(R.id.indices_frame_layout).performClick();
        waitUntil(() -> activity.getCurrentFragment() instanceof IndexFragment);
        final IndexFragment indices = (IndexFragment) activity.getCurrentFragment();
        assertEquals(1, indices.adLayout.getChildCount());
        assertSame(indices.adView, indices.adLayout.getChildAt(0));

        shadowOf(activity).clickMenuItem(R.id.menu_shop);
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDialogFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(Shop.AdFreeSubscription), intent.getParcelableArrayListExtra("INTENT_EXTRA_SHOPS"));
    }

    /**
     * Turning on the background alert or currency exchange in the settings brings the premium
     * prompt and leaves them off; the consent item stays hidden while consent is not required.
     */
    @Test
    public void premiumSettingsBringPromptAndStayOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), JStockPreferenceActivity.class);
        intent.putExtra("INTENT_EXTRA_COUNTRY", (Parcelable) Country.Malaysia);
        final JStockPreferenceActivity activity = Robolectric.buildActivity(JStockPreferenceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final JStockPreferenceFragment settings = (JStockPreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertFalse(settings.findPreference("EU_USER_CONSENT_POLICY").isVisible());

        // The background alert is on by default; turned off, then on again.
        settings.backgroundStockAlertPref.performClick();
        settings.backgroundStockAlertPref.performClick();
        assertPremiumPrompt(activity, Shop.BackgroundAlert);
        assertFalse(settings.backgroundStockAlertPref.isChecked());

        settings.currencyExchangePref.performClick();
        assertPremiumPrompt(activity, Shop.CurrencyExchange);
        assertFalse(settings.currencyExchangePref.isChecked());
        assertFalse(JStockApplication.instance.options.isCurrencyExchangeEnable(Country.Malaysia));
    }
}
