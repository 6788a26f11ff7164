/*
 * Checks the Yahoo quote fetch through StockNameCleaner.getStocks, and YahooStockHistory built for
 * a code and a period, against the StubServer. The static Yahoo crumb is cleared before and after
 * each test so that no test relies on a crumb left by another. Histories must be in time order,
 * with each point's previous price equal to the prior point's last price. Only the one-day history
 * has a trading period, and an unknown code raises ProviderException.
 */
package org.ixraro.jstock.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quotes and price history through the app's Yahoo fetchers against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class YahooStockFetchTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
        CrumbYahooFinanceApi.crumb = null;
    }

    @After
    public void tearDown() {
        server.stop();
        CrumbYahooFinanceApi.crumb = null;
    }

    @Test
    public void quotesForSeveralSymbolsComeBackInRequestOrder() {
        // NOSUCH is placed among known codes from three exchanges, to show that it is dropped
        // without upsetting the order of the rest.
        List<Code> codes = Arrays.asList(Code.newInstance("VOD.L"), Code.newInstance("NOSUCH"), Code.newInstance("AAPL"), Code.newInstance("1155.KL"));
        List<Stock> stocks = new StockNameCleaner().getStocks(codes);
        // The unknown code is dropped; the others keep the order asked for.
        assertEquals(3, stocks.size());
        assertEquals(Code.newInstance("VOD.L"), stocks.get(0).code);
        assertEquals(Code.newInstance("AAPL"), stocks.get(1).code);
        assertEquals(Code.newInstance("1155.KL"), stocks.get(2).code);
        // GBp becomes GBX.
        assertEquals("GBX", stocks.get(0).getCurrency().toString());
        for (Stock stock : stocks) {
            assertTrue(stock.getLastPrice() > 0);
            assertEquals(stock.getLastPrice() - stock.getPrevPrice(), stock.getChangePrice(), 0.01);
        }
    }

    @Test
    public void aMonthOfDailyHistoryIsInTimeOrderWithChangeAgainstThePreviousClose() {
        YahooStockHistory history = new YahooStockHistory(Code.newInstance("MSFT"), Period.Month1);
        // About 22 trading days in a month.
        assertTrue(history.size() >= 20 && history.size() <= 24);
        assertNull(history.getTradingPeriod());
        for (int i = 1; i < history.size(); i++) {
            Stock previous = history.getStock(history.getTimestamp(i - 1));
            Stock stock = history.getStock(history.getTimestamp(i));
            assertTrue(history.getTimestamp(i) > history.getTimestamp(i - 1));
            // For example, if point i-1 closed at 300.0, point i's previous price must be 300.0
            // and its change must be its last price minus 300.0.
            assertEquals(previous.getLastPrice(), stock.getPrevPrice(), 1e-9);
            assertEquals(stock.getLastPrice() - previous.getLastPrice(), stock.getChangePrice(), 1e-9);
        }
    }

    @Test
    public void oneDayHistoryHasTheSessionAsTradingPeriod() {
        YahooStockHistory history = new YahooStockHistory(Code.newInstance("AAPL"), Period.Day1);
        assertNotNull(history.getTradingPeriod());
        // 09:30 to 16:00 in one-minute requests served as 5-minute bars.
        assertEquals(78, history.size());
        // The history's time zone is that of the US exchange, America/New_York.
        assertEquals("America/New_York", history.getTimeZone().getID());
    }

    @Test
    public void anUnknownCodeHasNoHistory() {
        try {
            new YahooStockHistory(Code.newInstance("NOSUCH"), Period.Month1);
            fail();
        } catch (ProviderException e) {
            // The exception's message is the code itself.
            assertEquals("NOSUCH", e.getMessage());
        }
    }
}
