package org.ixraro.jstock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ixraro.jstock.gui.TestSupport.waitUntil;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import backup.BackupTaskFragment;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.backup.BackupTask;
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
import org.robolectric.android.controller.ActivityController;

import watchlist.WatchlistData;

/**
 * Watchlist from the launcher: add stocks as the search drop-down does, prices from the stub
 * server, sort by a column, delete with undo, pull to refresh, open a stock's detail, set an
 * alert; the list is saved on close, loads back and is in a backup.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh install: the app asks for this test's own (empty) storage folder.
        GuiUtils.externalDirectory = null;
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static StockInfoType info(String code, String symbol) {
        return new StockInfoType(StockInfo.newInstance(Code.newInstance(code), Symbol.newInstance(symbol)), false);
    }

    @Test
    public void addPriceSortDeleteUndoPullDetailAlertSaveAndLoadBack() throws Exception {
        org.ixraro.jstock.gui.ServiceBinding.bindAutoCompleteService();
        final ActivityController<JStockFragmentActivity> controller = Robolectric.buildActivity(JStockFragmentActivity.class).setup();
        final JStockFragmentActivity activity = controller.get();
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

        // Between rounds, a pull (its spinner on) fetches at once and stops the spinner.
        waitUntil(() -> !watchlist.monitorFragment.scanner.isScanning());
        final long fetched = watchlist.watchlistData.timestamp;
        watchlist.swipeRefreshLayout.setRefreshing(true);
        assertTrue(watchlist.refreshPrices(true));
        waitUntil(() -> watchlist.watchlistData.timestamp > fetched && !watchlist.swipeRefreshLayout.isRefreshing());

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

        // A rise-above alert on the first stock from the alert editor, then the app closes.
        final Code first = watchlist.watchlistData.stocks.get(0).code;
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        activity.onStockAlertClicked();
        final Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        final StockAlertFragmentActivity alerts = Robolectric.buildActivity(StockAlertFragmentActivity.class, editor).setup().get();
        alerts.stockAlertFragment.rows.get(0).riseAboveEdit.setText("500");
        alerts.findViewById(R.id.save_button).performClick();
        shadowOf(activity).receiveResult(editor, shadowOf(alerts).getResultCode(), null);
        controller.pause().stop().destroy();

        // A backup holds the watchlist's file, and a new process loads the stocks and alert from it.
        final File backup = new BackupTask(new BackupTaskFragment()).doInBackground();
        boolean held = false;
        try (ZipFile zip = new ZipFile(backup);
             ZipInputStream raw = new ZipInputStream(zip.getInputStream(zip.getEntry("backup-raw.zip")))) {
            for (ZipEntry entry; (entry = raw.getNextEntry()) != null; ) {
                held |= entry.getName().endsWith(watchlist.countryName + File.separator + "realtimestock.csv");
            }
        }
        assertTrue(held);
        JStockApplication.instance.priceSourceScope = null;
        final JStockFragmentActivity again = Robolectric.buildActivity(JStockFragmentActivity.class).setup().get();
        waitUntil(() -> again.getCurrentFragment() instanceof WatchlistFragment
                && ((WatchlistFragment) again.getCurrentFragment()).watchlistData != null);
        final WatchlistFragment reloaded = (WatchlistFragment) again.getCurrentFragment();
        final WatchlistData loaded = reloaded.watchlistData;
        assertEquals(2, loaded.stocks.size());
        assertEquals(500.0, loaded.alerts.get(first).riseAbove, 0.0);
        // A pull fetches the loaded stocks.
        final long saved = loaded.timestamp;
        assertTrue(reloaded.refreshPrices(true));
        waitUntil(() -> loaded.timestamp > saved);
    }
}
