/*
 * Robolectric test of the stock screen. After an API sign-in it opens AAPL and polls until both
 * the price text and the chart data have arrived from the stub server. It compares the price with
 * the server's own quote, then triggers the watchlist menu item and checks the app's watched list
 * and the activity result. The stub server is started and stopped around each test.
 */
package org.ixraro.jstock.gui.trading.stock_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.LineChart;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.create_session.CreateSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stock screen shows the last price and the daily chart, and adds the symbol to the watched ones. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailFragmentActivityTest {

    /**
     * A new instance for each test, so the watched list and quotes start from the server's seed
     * each time.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsPriceAndChartAndWatchesTheSymbol() throws Exception {
        // A synchronous sign-in first, so the screen's quote and chart requests carry a session.
        JStockApplication.instance.getTradingSession().signIn(Utils.createApiWithoutSession().createSession(
                new CreateSession("demo", "demo1234", "2000", "299", "en_US", "15", "Android", "", "1080x1920")).execute().body());
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailFragmentActivity.class)
                .putExtra("INTENT_EXTRA_SYMBOL", "AAPL")
                .putExtra("INTENT_EXTRA_INSTRUMENT_ID", "ID-AAPL");
        final StockDetailFragmentActivity activity = Robolectric.buildActivity(StockDetailFragmentActivity.class, intent).setup().get();
        final TextView price = activity.findViewById(R.id.price_text_view);
        final LineChart chart = activity.findViewById(R.id.line_chart);
        final long deadline = System.currentTimeMillis() + 15000;
        // Price and chart are loaded separately, so the loop waits for both. It fails after 15
        // seconds.
        while (price.getText().length() == 0 || chart.getData() == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The expected price is read from the server's own market data and formatted with the
        // app's dollar formatter, so the test does not depend on fixed seed prices.
        final double last = (Double) server.data.quote(server.data.instrument("AAPL")).get("regularMarketPrice");
        assertEquals(Utils.formatDollars(last), price.getText().toString());
        // 30 points in the first data set are expected for the daily chart.
        assertEquals(30, chart.getData().getDataSetByIndex(0).getEntryCount());

        // The handler is called directly with the toolbar's menu item, as a tap on it would do.
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_toggle_add_to_watchlist));
        // The symbol is now first in the app-wide watched list, which the screen updates itself.
        assertEquals("AAPL", JStockApplication.instance.tradingInfo.watchedResponses.get(0).getSymbol());
        // The screen returns RESULT_OK with the symbol, so the screen that opened it can update.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("AAPL", shadowOf(activity).getResultIntent().getStringExtra("INTENT_EXTRA_SYMBOL"));
    }
}
