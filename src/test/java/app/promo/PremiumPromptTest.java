/*
 * Checks the dialog that PremiumPrompt shows for a locked Feature, run under Robolectric. Its
 * message must name a shop, its positive button must start ShopDialogFragmentActivity with the
 * feature's shops, and its neutral button must open a demo screen for the chart features. It also
 * checks what ShopFeatures reports after Shop.PremiumLite and then Shop.Premium are bought through
 * JStockOptions. Each check clicks a dialog button, idles the main looper so posted work runs, and
 * then reads the Intent that the activity's shadow recorded as started.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.billing.Feature;
import org.ixraro.jstock.gui.billing.Shop;
import org.ixraro.jstock.gui.billing.ShopDialogFragmentActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PremiumPromptTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // A plain AppCompatActivity, brought up by setup(), hosts every dialog, so no app screen
        // is needed.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Every locked feature's prompt names the feature and opens the shop with its shops. */
    @Test
    public void promptOfEachFeatureLeadsToShopWithItsShops() {
        for (Feature feature : Feature.values()) {
            // Every feature must start locked here, because nothing has been bought in this test.
            assertFalse(ShopFeatures.isFeatureUnlocked(feature));
            final AlertDialog dialog = PremiumPrompt.showPremiumPrompt(activity, feature);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());
            // The expected text is the title of the last entry in feature.shops, so a feature that
            // lists several shops is checked against its last one.
            final String title = ShopFeatures.getShopTitle(activity, feature.shops[feature.shops.length - 1]);
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(title));

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric does not launch the activity; the shadow only records the Intent, which
            // is read back here.
            final Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShopDialogFragmentActivity.class.getName(), intent.getComponent().getClassName());
            // ShopDialogFragmentTest puts this same "INTENT_EXTRA_SHOPS" key in by hand, and the
            // list must match feature.shops in both content and order.
            final ArrayList<Shop> shops = intent.getParcelableArrayListExtra("INTENT_EXTRA_SHOPS");
            assertEquals(Arrays.asList(feature.shops), shops);
        }
    }

    /** The chart features' prompts open their demo chart. */
    @Test
    public void chartPromptsOpenTheirDemo() {
        assertDemo(Feature.ZoomableChart, "org.ixraro.jstock.gui.billing.DemoHistoryChartFragmentActivity");
        assertDemo(Feature.BuySummaryChart, "org.ixraro.jstock.gui.billing.DemoPieChartFragmentActivity");
        final Intent intent = assertDemo(Feature.DividendChart, "org.ixraro.jstock.gui.charting.DividendBarChartFragmentActivity");
        // The dividend chart's demo is marked by INTENT_EXTRA_IS_DEMO being true, since a missing
        // extra reads as the default false and fails this check.
        assertTrue(intent.getBooleanExtra("INTENT_EXTRA_IS_DEMO", false));

        final AlertDialog dialog = PremiumPrompt.showPremiumPrompt(activity, Feature.SaveToCloud);
        // getButton's result is dereferenced, so a feature with no demo must still have a neutral
        // button object, but that button must not be shown.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
    }

    /** PremiumLite unlocks every feature but AdFree; Premium unlocks all. */
    @Test
    public void premiumLiteUnlocksAllButAdFree() {
        final JStockOptions options = JStockApplication.instance.options;
        options.bought(Shop.PremiumLite);
        assertTrue(ShopFeatures.isFeatureUnlocked(Feature.ZoomableChart));
        assertTrue(ShopFeatures.isFeatureUnlocked(Feature.UnlimitedWatchlists));
        // After PremiumLite alone, ads are still shown; only the later Premium purchase turns them
        // off.
        assertTrue(ShopFeatures.shouldShowAds());

        options.bought(Shop.Premium);
        assertFalse(ShopFeatures.shouldShowAds());
    }

    private Intent assertDemo(Feature feature, String activityClassName) {
        // Returns the started Intent so the caller can also check its extras, such as the demo
        // flag.
        final AlertDialog dialog = PremiumPrompt.showPremiumPrompt(activity, feature);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(activityClassName, intent.getComponent().getClassName());
        return intent;
    }
}
