/*
 * Robolectric test of the report screen. It signs in, buys 2 IBM through the API and opens the
 * screen. It then polls until the text view is filled and compares it with the seeded AAPL and
 * MSFT positions plus the new IBM one. The IBM cost is derived from the stub server's quote, so
 * the check follows the server's prices.
 */
package org.ixraro.jstock.gui.trading.test_report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import jstock.server.MarketData;
import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.trading.TradingSession;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.create_market_order_by_qty.CreateMarketOrderByQty;
import org.ixraro.jstock.trading.create_session.Account;
import org.ixraro.jstock.trading.create_session.CreateSession;
import org.ixraro.jstock.trading.type.OrderType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The report screen shows the account's positions from the position and resting order report,
 * one bought just before among them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentActivityTest {

    /**
     * A new instance for each test, so only this test's IBM buy adds to the seeded positions.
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
    public void showsThePositionsOfTheAccount() throws Exception {
        final TradingSession session = JStockApplication.instance.getTradingSession();
        session.signIn(Utils.createApiWithoutSession().createSession(
                new CreateSession("demo", "demo1234", "2000", "299", "en_US", "15", "Android", "", "1080x1920")).execute().body());
        // A market buy of 2 IBM, as the buy screen submits it; it fills at the last price.
        final Account account = session.getAccount();
        // The order is placed synchronously, so the position exists before the report is
        // requested.
        Utils.createApiForCurrentSession().createMarketOrderByQty(new CreateMarketOrderByQty("ID-IBM", account.getAccountID(),
                account.getAccountNo(), session.getUserID(), account.getAccountType(), OrderType.Market.value, "B", 2)).execute();
        // The expected cost is 2 times the last IBM price, rounded to 2 decimals with the server's
        // own rounding. For example, a price of 149.63 gives 299.26.
        final double cost = MarketData.round(2 * (Double) server.data.quote(server.data.instrument("IBM")).get("regularMarketPrice"), 2);
        final ReportFragmentActivity activity = Robolectric.buildActivity(ReportFragmentActivity.class).setup().get();
        final TextView text = activity.findViewById(R.id.text_view);
        final long deadline = System.currentTimeMillis() + 15000;
        // An empty text means the report has not arrived yet. The main looper is idled so the
        // reply can fill it.
        while (text.getText().length() == 0) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Each line is symbol, units and cost, separated by two spaces. The seeded positions come
        // first and the new IBM position comes last.
        assertEquals("AAPL  10  $1,500.00\nMSFT  5  $1,800.00\nIBM  2  " + Utils.formatDollars(cost), text.getText().toString());
    }
}
