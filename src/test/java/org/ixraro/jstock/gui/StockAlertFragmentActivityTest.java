/*
 * Builds a two-stock watchlist as the alert editor's price source and opens the editor for the
 * United States. It types one threshold for each stock and saves, then checks the stored
 * thresholds, the changed flag, the result code and that the activity finishes.
 */
package org.ixraro.jstock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Symbol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import watchlist.WatchlistData;

/**
 * The stock alert editor: fall-below and rise-above entered per stock are saved into the shown
 * watchlist's data, and the main screen is told the alerts changed.
 */
@RunWith(RobolectricTestRunner.class)
public class StockAlertFragmentActivityTest {

    @Test
    public void savesTheEnteredThresholdsIntoTheWatchlist() {
        // The watchlist the main screen shows, as its price source.
        final WatchlistData watchlist = new WatchlistData();
        for (String code : new String[]{"AAPL", "MSFT"}) {
            // The index is taken from stocks.size() before the add, so AAPL maps to 0 and MSFT to
            // 1, matching their positions in stocks.
            watchlist.stockIndices.put(Code.newInstance(code), watchlist.stocks.size());
            watchlist.stocks.add(CountryUtils.createStock(Code.newInstance(code), Symbol.newInstance(code)));
            // Both stocks start with no thresholds, so the asserts can tell set fields from
            // untouched ones.
            watchlist.alerts.put(Code.newInstance(code), new AlertThreshold(null, null));
        }
        JStockApplication.instance.priceSourceScope = watchlist;

        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockAlertFragmentActivity.class);
        // The cast picks the Parcelable overload of putExtra for the country.
        intent.putExtra("INTENT_EXTRA_COUNTRY", (android.os.Parcelable) Country.UnitedState);
        final StockAlertFragmentActivity activity = Robolectric.buildActivity(StockAlertFragmentActivity.class, intent).setup().get();
        // Rows follow the watchlist order: row 0 is AAPL and row 1 is MSFT.
        activity.stockAlertFragment.rows.get(0).fallBelowEdit.setText("150.5");
        activity.stockAlertFragment.rows.get(1).riseAboveEdit.setText("420");
        activity.findViewById(R.id.save_button).performClick();

        final AlertThreshold aapl = watchlist.alerts.get(Code.newInstance("AAPL"));
        assertEquals(150.5, aapl.fallBelow, 0.0);
        // Fields left empty in the editor are saved as null rather than as zero.
        assertNull(aapl.riseAbove);
        final AlertThreshold msft = watchlist.alerts.get(Code.newInstance("MSFT"));
        assertNull(msft.fallBelow);
        assertEquals(420.0, msft.riseAbove, 0.0);
        assertTrue(watchlist.codeChanged);
        assertEquals(StockAlertFragmentActivity.RESULT_STOCK_ALERT_CHANGED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
