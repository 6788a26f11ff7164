package org.ixraro.jstock.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ixraro.jstock.gui.TestSupport.waitUntil;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.StockInfoType;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ServiceBinding;
import org.ixraro.jstock.gui.StockAlertFragment;
import org.ixraro.jstock.gui.StockAlertFragmentActivity;
import org.ixraro.jstock.gui.WatchlistFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import storage.AlertDatabase;

/**
 * The background alert check: alerts set in the alert editor on two stocks of the watchlist reach
 * the notification server, and once the app goes to the background the alert work is enqueued;
 * run against the replacement server's prices, it notifies the stock that crossed only, and the
 * repeat rule keeps a second check silent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.ixraro.jstock.alert")
public class StockAlertJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
        org.ixraro.jstock.gui.TestSupport.runWorkAtOnce(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        server.stop();
    }

    private static ListenableWorker.Result runJob(Context context) {
        final WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        return new StockAlertJob(context, parameters).doWork();
    }

    @Test
    public void notifiesTheCrossedStockOnlyAndOnce() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Checked whenever the job runs, not only in market hours.
        JStockOptions.getBakcgroundStockAlertType().setDuration(org.ixraro.jstock.alert.Duration.WholeDay).setRepeat(Repeat.Everyday);

        // Android creates the manifest's providers as the process starts, Robolectric only when
        // asked for: lifecycle-process's provider, which starts ProcessLifecycleOwner.
        context.getContentResolver().acquireContentProviderClient("org.ixraro.jstock.gui.lifecycle-process").close();
        // Notifications are allowed, so the editor opens at once.
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ServiceBinding.bindAutoCompleteService();
        final ActivityController<JStockFragmentActivity> main = Robolectric.buildActivity(JStockFragmentActivity.class).setup();
        final JStockFragmentActivity activity = main.get();
        waitUntil(() -> activity.getCurrentFragment() instanceof WatchlistFragment
                && ((WatchlistFragment) activity.getCurrentFragment()).adapter != null);
        final WatchlistFragment watchlist = (WatchlistFragment) activity.getCurrentFragment();
        for (String code : new String[]{"AAPL", "MSFT"}) {
            watchlist.onDropDownAction(new StockInfoType(StockInfo.newInstance(Code.newInstance(code), Symbol.newInstance(code)), false), true);
        }
        waitUntil(() -> watchlist.watchlistData.stocks.get(0).getLastPrice() > 0 && watchlist.watchlistData.stocks.get(1).getLastPrice() > 0);

        // In the alert editor: Apple has risen above its threshold, Microsoft is far above its
        // fall-below one.
        activity.onStockAlertClicked();
        main.pause();
        final Intent editorIntent = shadowOf(activity).getNextStartedActivity();
        final ActivityController<StockAlertFragmentActivity> editor = Robolectric.buildActivity(StockAlertFragmentActivity.class, editorIntent).setup();
        for (Stock stock : watchlist.watchlistData.stocks) {
            final StockAlertFragment.StockAlertRowViews row = editor.get().stockAlertFragment.rows.get(watchlist.watchlistData.stockIndices.get(stock.code));
            if (stock.code.toString().equals("AAPL")) {
                row.riseAboveEdit.setText(Double.toString(stock.getLastPrice() - 1.0));
            } else {
                row.fallBelowEdit.setText(Double.toString(stock.getLastPrice() / 2.0));
            }
        }
        editor.get().findViewById(R.id.save_button).performClick();
        editor.pause().stop().destroy();
        shadowOf(activity).receiveResult(editorIntent, shadowOf(editor.get()).getResultCode(), null);
        // Back on the main screen, then the app goes to the background, which ProcessLifecycleOwner
        // reports after its delay.
        main.resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        final String uploaded = new String(new URL(server.baseUrl() + "/jstock/received?kind=notification").openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(uploaded, uploaded.replace("\\\"", "\"").contains("\"code\":\"AAPL\",\"rise_above\":"));
        // The periodic alert work is enqueued; it has run once and waits for its next period.
        final List<WorkInfo> works = WorkManager.getInstance(context).getWorkInfosByTag("org.ixraro.jstock.alert.StockAlertJob").get();
        assertEquals(1, works.size());
        assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());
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
