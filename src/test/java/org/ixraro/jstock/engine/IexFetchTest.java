/*
 * Checks IexStockProvider quotes, and StockHistory built for a code and a period, against the
 * StubServer started for each test. Quotes must come back in request order with unknown codes
 * dropped. Histories must be in time order, with each point's change taken against the previous
 * point. An unknown code raises ProviderException carrying the code. One test changes the JVM
 * default time zone and restores it in a finally block, because that setting is shared by every
 * later test.
 */
package org.ixraro.jstock.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Quotes and price history through the IEX-style fetchers against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IexFetchTest {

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
    public void quotesForSeveralCodesComeBackInRequestOrder() {
        // NOSUCH sits between two known codes, so the result shows both that it is dropped and
        // that the others keep their order.
        List<Stock> stocks = new IexStockProvider().getStocks(Arrays.asList(Code.newInstance("MSFT"), Code.newInstance("NOSUCH"), Code.newInstance("AAPL")));
        assertEquals(2, stocks.size());
        assertEquals(Code.newInstance("MSFT"), stocks.get(0).code);
        assertEquals(Code.newInstance("AAPL"), stocks.get(1).code);
        for (Stock stock : stocks) {
            assertEquals("USD", stock.getCurrency().toString());
            // The change is last minus previous price within 0.01; for example, last 101.5 and
            // previous 100 give 1.5.
            assertEquals(stock.getLastPrice() - stock.getPrevPrice(), stock.getChangePrice(), 0.01);
            // IEX gives the percent as a fraction; the stock holds it in percent.
            assertEquals(stock.getChangePrice() / stock.getPrevPrice() * 100.0, stock.getChangePricePercentage(), 0.01);
        }
    }

    @Test
    public void anUnknownCodeHasNoQuote() {
        assertNull(new IexStockProvider().getStock(Code.newInstance("NOSUCH")));
    }

    @Test
    public void threeMonthsOfHistoryAreDailyAndInTimeOrder() {
        StockHistory history = new StockHistory(Code.newInstance("IBM"), Period.Months3);
        // Three months of daily points: the test accepts 56 to 69 entries.
        assertTrue(history.size() > 55 && history.size() < 70);
        for (int i = 1; i < history.size(); i++) {
            Stock previous = history.getStock(history.getTimestamp(i - 1));
            Stock stock = history.getStock(history.getTimestamp(i));
            // Consecutive timestamps are at least one day apart: 24 * 60 * 60 * 1000 = 86,400,000
            // ms.
            assertTrue(history.getTimestamp(i) - history.getTimestamp(i - 1) >= 24 * 60 * 60 * 1000L);
            assertEquals(stock.getLastPrice() - previous.getLastPrice(), stock.getChangePrice(), 1e-9);
        }
    }

    @Test
    public void oneDayOfHistoryHasTheUsSession() {
        StockHistory history = new StockHistory(Code.newInstance("AAPL"), Period.Day1);
        assertNotNull(history.getTradingPeriod());
        // The session spans 6.5 hours, which is 23,400,000 ms. Divided into 78 points, the size
        // checked next, that is one point every 300,000 ms, or 5 minutes.
        assertEquals(6.5 * 60 * 60 * 1000L, history.getTradingPeriod().end - history.getTradingPeriod().start, 0);
        assertEquals(78, history.size());
    }

    @Test
    public void oneDayOfHistoryKeepsItsDateOnADeviceAheadOfUsTime() throws Exception {
        final TimeZone deviceTimeZone = TimeZone.getDefault();
        // Tokyo is ahead of US time, so the date there can differ from the US date. The history
        // must still carry the US trading date.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            StockHistory history = new StockHistory(Code.newInstance("AAPL"), Period.Day1);
            // Reads the date of the first intraday bar straight from the API. It is compared with
            // the history's session start, formatted in the US time zone.
            String date = CountryUtils.getStockApi().getIntradayChart("AAPL", CountryUtils.getIexToken()).execute().body().get(0).getDate();
            SimpleDateFormat usDate = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            usDate.setTimeZone(CountryUtils.getTimeZone(Country.UnitedState));
            assertEquals(date, usDate.format(history.getTradingPeriod().start));
        } finally {
            TimeZone.setDefault(deviceTimeZone);
        }
    }

    @Test
    public void anUnknownCodeHasNoHistory() {
        try {
            new StockHistory(Code.newInstance("NOSUCH"), Period.Year1);
            fail();
        } catch (ProviderException e) {
            assertEquals("NOSUCH", e.getMessage());
        }
    }
}
