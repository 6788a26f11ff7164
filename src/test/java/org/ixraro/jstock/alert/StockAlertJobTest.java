package org.ixraro.jstock.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.gui.AlertThreshold;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.WatchlistState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import app.sync.FileSyncQueue;
import storage.AlertDatabase;
import watchlist.WatchlistData;

/**
 * The background alert check: alerts set on two stocks of a watchlist, checked by StockAlertJob
 * against the replacement server's prices, notify for the stock that crossed only; the repeat rule
 * keeps a second check silent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.ixraro.jstock.alert")
public class StockAlertJobTest {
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

    private static ListenableWorker.Result runJob(Context context) {
        final WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        return new StockAlertJob(context, parameters).doWork();
    }

    @Test
    public void notifiesTheCrossedStockOnlyAndOnce() {
        final Context context = RuntimeEnvironment.getApplication();
        final Code apple = Code.newInstance("AAPL");
        final Code microsoft = Code.newInstance("MSFT");

        // The server's current prices decide the thresholds: Apple has risen above its
        // threshold, Microsoft is far above its fall-below one.
        final ArrayList<Stock> quotes = org.ixraro.jstock.engine.CodeSplitter.fetchStocks(Arrays.asList(apple, microsoft), null);
        assertEquals(2, quotes.size());
        final WatchlistData watchlist = new WatchlistData();
        for (Stock stock : quotes) {
            watchlist.stockIndices.put(stock.code, watchlist.stocks.size());
            watchlist.stocks.add(stock);
            watchlist.alerts.put(stock.code, stock.code.equals(apple)
                    ? new AlertThreshold(null, stock.getLastPrice() - 1.0)
                    : new AlertThreshold(stock.getLastPrice() / 2.0, null));
        }
        final WatchlistState watchlists = new WatchlistState();
        watchlists.items.add(HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, Country.UnitedState, "Alerts", 2));
        FileSyncQueue.INSTANCE.new WatchlistSaveTask(watchlists).writeFile();
        FileSyncQueue.INSTANCE.new RealtimeSaveTask(Country.UnitedState, "Alerts", watchlist).writeFile();
        // Checked whenever the job runs, not only in market hours.
        JStockOptions.getBakcgroundStockAlertType().setDuration(org.ixraro.jstock.alert.Duration.WholeDay).setRepeat(Repeat.Everyday);
        JStockOptions.saveBackgroundStockAlertType();

        assertTrue(runJob(context) instanceof ListenableWorker.Result.Success);

        final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
        final Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        final CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(1, lines.length);
        assertEquals(new HashSet<>(Collections.singletonList("AAPL")), AlertDatabase.getCodes(StockDatabase.getInstance()));

        // The user dismisses it; a minute later the price is still above: no second notification.
        notificationManager.cancelAll();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        runJob(context);
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertFalse(AlertDatabase.getCodes(StockDatabase.getInstance()).contains("MSFT"));
    }
}
