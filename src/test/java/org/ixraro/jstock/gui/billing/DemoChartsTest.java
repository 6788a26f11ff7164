/*
 * Checks that each premium prompt's demo button starts an activity, then builds the matching demo
 * screen from that intent and inspects what it shows. The pie chart needs eight summary labels,
 * the history chart must sit in the content container, and the bar chart needs the all-demo-stocks
 * choice and a fixed dividend total.
 */
package org.ixraro.jstock.gui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.ixraro.jstock.gui.charting.DividendBarChartFragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.promo.PremiumPrompt;

@RunWith(RobolectricTestRunner.class)
public class DemoChartsTest {

    /**
     * Hosts the prompt in a bare AppCompatActivity, presses the neutral button and idles the main
     * looper so the click's work has run. The returned intent is the next started activity
     * Robolectric recorded, or null if none was started.
     */
    private Intent demoIntent(Feature feature) {
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final AlertDialog dialog = PremiumPrompt.showPremiumPrompt(activity, feature);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The summary chart prompt's demo opens the pie chart of sample holdings. */
    @Test
    public void summaryChartDemoOpensFromPrompt() {
        final DemoPieChartFragmentActivity demo = Robolectric.buildActivity(DemoPieChartFragmentActivity.class,
                demoIntent(Feature.BuySummaryChart)).setup().get();
        // Idles again so work posted during setup has run before the fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(demo.pieFragment);
        assertTrue(demo.pieFragment.summaryLabels.size() == 8);
    }

    /** The zoomable chart prompt's demo opens the history chart on generated prices. */
    @Test
    public void zoomableChartDemoOpensFromPrompt() {
        final DemoHistoryChartFragmentActivity demo = Robolectric.buildActivity(DemoHistoryChartFragmentActivity.class,
                demoIntent(Feature.ZoomableChart)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(demo.chartFragment);
        // Comparing with findFragmentById confirms the chart fragment is the one placed in the
        // content container, not only created.
        assertEquals(demo.chartFragment, demo.getSupportFragmentManager().findFragmentById(org.ixraro.jstock.gui.R.id.content));
    }

    /** The dividend chart prompt's demo opens the dividend bars of the demo stocks. */
    @Test
    public void dividendChartDemoOpensFromPrompt() {
        final DividendBarChartFragmentActivity demo = Robolectric.buildActivity(DividendBarChartFragmentActivity.class,
                demoIntent(Feature.DividendChart)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(demo.dividendFragment);
        assertEquals(demo.getString(org.ixraro.jstock.gui.R.string.all_demo_stocks), demo.spinner.getItemAtPosition(0));
        final TextSwitcher total = demo.findViewById(org.ixraro.jstock.gui.R.id.total_dividends_value1);
        // The total is read from the switcher's current view, as the screen formats it with a
        // dollar sign and two decimals.
        assertEquals("$699.00", ((TextView) total.getCurrentView()).getText().toString());
    }
}
