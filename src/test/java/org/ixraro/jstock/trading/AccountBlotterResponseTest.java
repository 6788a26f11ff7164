package org.ixraro.jstock.trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jstock.server.MarketData;
import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.trading.TradingSession;
import org.ixraro.jstock.trading.account_blotter.AccountBlotterResponse;
import org.ixraro.jstock.trading.create_session.CreateSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The practice account's positions (10 AAPL that cost $1,500 and 5 MSFT that cost $1,800 in the
 * stub brokerage's data), summarised with profit and profit % from the account summary.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBlotterResponseTest {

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

    private double last(String symbol) {
        return (Double) server.data.quote(server.data.instrument(symbol)).get("regularMarketPrice");
    }

    @Test
    public void positionsSummarisedWithProfitAndProfitPercent() throws Exception {
        final TradingSession session = JStockApplication.instance.getTradingSession();
        session.signIn(Utils.createApiWithoutSession().createSession(
                new CreateSession("demo", "demo1234", "2000", "299", "en_US", "15", "Android", "", "1080x1920")).execute().body());

        final AccountBlotterResponse blotter = Utils.createApiForCurrentSession()
                .accountBlotter(session.getUserID(), session.getAccount().getAccountID()).execute().body();
        final AccountBlotterResponse.PositionSummary summary = blotter.getPositionSummary();

        final double value = MarketData.round(10 * last("AAPL"), 2) + MarketData.round(5 * last("MSFT"), 2);
        assertEquals(3300.0, summary.cost, 0.001);
        assertEquals(value, summary.value, 0.001);
        assertEquals(value - 3300.0, summary.profit, 0.01);
        assertEquals((value - 3300.0) / 3300.0 * 100.0, summary.profitPercent, 0.001);
        final String percent = summary.getProfitPercentString();
        assertTrue(percent, percent.matches("[+-][0-9,]+\\.[0-9]{2}%"));
        assertEquals(summary.profitPercent, Double.parseDouble(percent.replace(",", "").replace("%", "")), 0.005);
        assertEquals(Utils.formatSignedDollars(summary.profit, true) + " (" + percent + ")", summary.getProfitString());
    }
}
