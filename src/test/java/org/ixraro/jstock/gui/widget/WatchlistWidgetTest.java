package org.ixraro.jstock.gui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.AlertThreshold;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.WatchlistState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sync.FileSyncQueue;
import watchlist.WatchlistData;

/**
 * The watchlist widget, configured for a watchlist, shows its stocks with the server's prices,
 * refreshes them and switches to another watchlist.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistWidgetTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static WatchlistData watchlist(String... codes) {
        final WatchlistData data = new WatchlistData();
        for (String c : codes) {
            final Code code = Code.newInstance(c);
            data.stockIndices.put(code, data.stocks.size());
            data.stocks.add(CountryUtils.createStock(code, Symbol.newInstance(c)));
            data.alerts.put(code, new AlertThreshold());
        }
        return data;
    }

    /** Waits for the work the widget queued on its executor and its fetch thread. */
    private void settle(int appWidgetId) throws Exception {
        for (int i = 0; i < 3; i++) {
            JStockAppWidgetProvider.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            final JStockAppWidgetProvider.WidgetState state = JStockAppWidgetProvider.getWidgetState(context, appWidgetId);
            if (state.handler != null) {
                final CountDownLatch latch = new CountDownLatch(1);
                state.handler.post(latch::countDown);
                assertTrue(latch.await(10, TimeUnit.SECONDS));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private TextView cell(AppWidgetRemoteViewsFactory factory, int position, int id) {
        final View row = factory.getViewAt(position).apply(context, new FrameLayout(context));
        return row.findViewById(id);
    }

    @Test
    public void showsPricesRefreshesAndSwitches() throws Exception {
        final WatchlistState watchlists = new WatchlistState();
        watchlists.items.add(HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, Country.UnitedState, "Tech", 2));
        watchlists.items.add(HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, Country.UnitedState, "Other", 1));
        FileSyncQueue.INSTANCE.new WatchlistSaveTask(watchlists).writeFile();
        FileSyncQueue.INSTANCE.new RealtimeSaveTask(Country.UnitedState, "Tech", watchlist("AAPL", "MSFT")).writeFile();
        FileSyncQueue.INSTANCE.new RealtimeSaveTask(Country.UnitedState, "Other", watchlist("IBM")).writeFile();

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final int appWidgetId = shadowOf(appWidgetManager).createWidget(JStockAppWidgetProvider.class, R.layout.widget_watchlist_fragment_material_light);
        AppWidgetConfigureFragmentActivity.saveConfigure(context, appWidgetId, AppWidgetConfigureFragmentActivity.Configure.newInstance(
                HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, Country.UnitedState, "Tech", 2), false));
        JStockAppWidgetProvider.bindViews(context, appWidgetManager, appWidgetId, false);
        settle(appWidgetId);

        final Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        final AppWidgetRemoteViewsFactory factory = new AppWidgetRemoteViewsFactory(context, intent);
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        // The fetched prices reached the rows.
        final String price = cell(factory, 0, R.id.text_view_1).getText().toString();
        assertFalse(price.isEmpty());
        assertFalse(Double.parseDouble(price.replace(",", "")) == 0.0);

        // Refresh: the widget shows it is refreshing, then fetches again.
        new JStockAppWidgetProvider().onReceive(context, new Intent("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.REFRESH_ACTION")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        assertTrue(JStockAppWidgetProvider.getWidgetState(context, appWidgetId).refreshing);
        settle(appWidgetId);
        assertEquals(2, factory.getCount());

        // Switch to the other watchlist.
        new JStockAppWidgetProvider().onReceive(context, new Intent("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.SWITCH_ACTION")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putExtra("COUNTRY_KEY", (android.os.Parcelable) Country.UnitedState)
                .putExtra("NAME_KEY", "Other"));
        settle(appWidgetId);
        assertEquals("Other", AppWidgetConfigureFragmentActivity.loadConfigure(context, appWidgetId).homeMenuRowInfo.name);
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        assertEquals("IBM", cell(factory, 0, R.id.text_view_0).getText().toString());
    }

    @Test
    public void darkThemePreviewShowsSampleQuote() throws Exception {
        final WatchlistState watchlists = new WatchlistState();
        watchlists.items.add(HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, Country.UnitedState, "Tech", 1));
        FileSyncQueue.INSTANCE.new WatchlistSaveTask(watchlists).writeFile();
        FileSyncQueue.INSTANCE.new RealtimeSaveTask(Country.UnitedState, "Tech", watchlist("AAPL")).writeFile();

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final int appWidgetId = shadowOf(appWidgetManager).createWidget(JStockAppWidgetProvider.class, R.layout.widget_watchlist_fragment_material_light);
        final AppWidgetConfigureFragmentActivity configure = Robolectric.buildActivity(AppWidgetConfigureFragmentActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)).setup().get();
        for (long deadline = System.currentTimeMillis() + 10000; configure.fragment.getConfigure() == null && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The dark theme replaces the preview; the new one shows the sample stock too.
        configure.fragment.darkThemeCheckBox.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        final TextView symbol = configure.fragment.previewViewGroup.findViewById(R.id.text_view_0);
        assertEquals("The Coca-Cola", symbol.getText().toString());
    }
}
