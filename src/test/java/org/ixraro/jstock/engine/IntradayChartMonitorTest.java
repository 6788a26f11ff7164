/*
 * Runs one scan of an IntradayChartMonitor by hand and checks the ChartData it publishes to
 * attached callbacks. ScanTask.run is called directly on the test thread, and the assertion that
 * follows expects the chart to be published by the time run returns. A plain list can therefore
 * collect it without a latch. The executor is then shut down so that no scheduled scan keeps
 * running.
 */
package org.ixraro.jstock.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.info.ChartData;
import app.portfolio.PriceBar;

import java.util.ArrayList;
import java.util.List;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The intraday chart of a stock, scanned from its price sources against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class IntradayChartMonitorTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
        // The Yahoo crumb is static, so it is cleared before and after each test.
        CrumbYahooFinanceApi.crumb = null;
    }

    @After
    public void tearDown() {
        server.stop();
        CrumbYahooFinanceApi.crumb = null;
    }

    @Test
    public void aScanPublishesTheDaysBarsWithTheirHighAndLow() {
        IntradayChartMonitor monitor = new IntradayChartMonitor(StockInfo.newInstance(Code.newInstance("MSFT"), Symbol.newInstance("Microsoft Corporation")), 60000L);
        List<ChartData> published = new ArrayList<>();
        monitor.attach((sender, chart) -> published.add((ChartData) chart));
        monitor.new ScanTask().run();
        monitor.executor.shutdownNow();
        assertEquals(1, published.size());
        ChartData chart = published.get(0);
        assertEquals(Period.Day1, chart.period);
        assertNotNull(chart.timeRange);
        assertEquals(78, chart.quotes.size());
        // high starts at -Double.MAX_VALUE so that the first bar's high always replaces it. The
        // loop recomputes the maximum to compare with chart.high and checks that no close lies
        // below chart.low.
        double high = -Double.MAX_VALUE;
        for (PriceBar bar : chart.quotes) {
            high = Math.max(high, bar.high);
            assertTrue(bar.close >= chart.low);
        }
        assertEquals(high, chart.high, 1e-9);
    }
}
