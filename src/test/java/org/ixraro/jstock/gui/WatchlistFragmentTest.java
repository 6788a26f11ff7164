package org.ixraro.jstock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.StockInfoType;
import org.ixraro.jstock.engine.Symbol;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Watchlist from the launcher: add stocks as the search drop-down does, prices from the stub
 * server, sort by a column, delete with undo, open a stock's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistFragmentTest {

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

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StockInfoType info(String code, String symbol) {
        return new StockInfoType(StockInfo.newInstance(Code.newInstance(code), Symbol.newInstance(symbol)), false);
    }

    @Test
    public void addPriceSortDeleteUndoAndDetail() throws Exception {
        org.ixraro.jstock.gui.ServiceBinding.bindAutoCompleteService();
        final JStockFragmentActivity activity = Robolectric.buildActivity(JStockFragmentActivity.class).setup().get();
        waitUntil(() -> activity.getCurrentFragment() instanceof WatchlistFragment
                && ((WatchlistFragment) activity.getCurrentFragment()).adapter != null);
        final WatchlistFragment watchlist = (WatchlistFragment) activity.getCurrentFragment();

        // Added as a tap on the add icon of a search result does.
        watchlist.onDropDownAction(info("MSFT", "Microsoft"), true);
        watchlist.onDropDownAction(info("AAPL", "Apple"), true);
        assertEquals(2, watchlist.watchlistData.stocks.size());
        assertTrue(watchlist.isInWatchlist(Code.newInstance("AAPL")));

        // The scan fills in prices from the stub server.
        waitUntil(() -> watchlist.watchlistData.stocks.get(0).getLastPrice() > 0);

        // Sort by code, ascending: AAPL comes first.
        watchlist.adapter.sortByColumn(WatchlistArrayRecyclerViewAdapter.ColumnType.Code.ordinal(), true);
        assertEquals("AAPL", watchlist.watchlistData.stocks.get(0).code.toString());

        // Delete with undo.
        watchlist.removeRows(Collections.singletonList(0), true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, watchlist.watchlistData.stocks.size());
        final Snackbar snackbar = watchlist.snackbar;
        assertNotNull(snackbar);
        final View undo = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, watchlist.watchlistData.stocks.size());

        // A tap on a row opens the stock's detail.
        watchlist.onItemClicked(0);
        final Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailedStockFragmentActivity.class.getName(), detail.getComponent().getClassName());
    }
}
