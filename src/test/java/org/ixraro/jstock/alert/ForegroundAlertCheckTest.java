/*
 * Runs the foreground alert path on the real main screen against a StubServer. The watchlist is
 * filled with AAPL and MSFT, and their loaded prices become the base for the thresholds. A scan
 * batch is then handed straight to the watchlist's accept. Only the stock past its threshold
 * should reach AlertDatabase and the notification manager.
 */
package org.ixraro.jstock.alert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.ixraro.jstock.gui.TestSupport.waitUntil;

import android.app.NotificationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeScanner;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.StockInfoType;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.AlertThreshold;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.ServiceBinding;
import org.ixraro.jstock.gui.WatchlistFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.AlertDatabase;

/**
 * The alert check in the foreground: the watchlist's scan result notifies the stock that crossed
 * its threshold and not the other one.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundAlertCheckTest {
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
    public void scanResultNotifiesTheCrossedStockOnly() throws Exception {
        ServiceBinding.bindAutoCompleteService();
        final JStockFragmentActivity activity = Robolectric.buildActivity(JStockFragmentActivity.class).setup().get();
        // The watchlist fragment and its adapter are not ready at once after setup, so the test
        // waits for both before using them.
        waitUntil(() -> activity.getCurrentFragment() instanceof WatchlistFragment
                && ((WatchlistFragment) activity.getCurrentFragment()).adapter != null);
        final WatchlistFragment watchlist = (WatchlistFragment) activity.getCurrentFragment();
        for (String code : new String[]{"AAPL", "MSFT"}) {
            // Adds each code to the watchlist, as picking it from the search drop-down would.
            watchlist.onDropDownAction(new StockInfoType(StockInfo.newInstance(Code.newInstance(code), Symbol.newInstance(code)), false), true);
        }
        // The thresholds are set relative to the prices, so both prices have to be loaded
        // (nonzero) first.
        waitUntil(() -> watchlist.watchlistData.stocks.get(0).getLastPrice() > 0 && watchlist.watchlistData.stocks.get(1).getLastPrice() > 0);

        // Apple has fallen below its threshold; Microsoft is between its two.
        for (Stock stock : watchlist.watchlistData.stocks) {
            // At a price of 100, AAPL gets a fall-below threshold of 101 and no rise-above, so it
            // has already crossed; MSFT gets 50 and 200, so neither of its thresholds is crossed.
            watchlist.watchlistData.alerts.put(stock.code, stock.code.toString().equals("AAPL")
                    ? new AlertThreshold(stock.getLastPrice() + 1.0, null)
                    : new AlertThreshold(stock.getLastPrice() / 2.0, stock.getLastPrice() * 2.0));
        }
        // The batch is a copy of the stock list, so the check sees the same prices the thresholds
        // were built from.
        watchlist.accept(null, new CodeScanner.Batch(new ArrayList<>(watchlist.watchlistData.stocks)));
        // Runs whatever the check posted to the main looper before the assertions read its
        // results.
        shadowOf(Looper.getMainLooper()).idle();

        // Only AAPL is recorded as alerted.
        assertEquals(new HashSet<>(Collections.singletonList("AAPL")), AlertDatabase.getCodes(StockDatabase.getInstance()));
        final NotificationManager notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Exactly one notification in all.
        assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
    }
}
