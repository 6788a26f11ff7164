/*
 * Robolectric tests of the world-indices home-screen widget. The first test writes an indices file
 * and a saved widget configuration, binds the widget and waits for its fetches from the stub
 * server. It then reads rows through the remote-views factory and repeats the check after a
 * refresh broadcast. settle waits on the provider's executor, then on the widget's handler thread,
 * then on the main looper, three times over. The second test checks that the configure screen's
 * dark-theme preview still shows column headers.
 */
package org.ixraro.jstock.gui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sync.FileSyncQueue;
import indices.IndexData;

/**
 * The world indices widget, configured, shows the user's indices with the server's prices and
 * refreshes them.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexWidgetTest {
    /**
     * A new instance for each test, with the network base URL pointed at it in setUp.
     */
    private StubServer server;
    /**
     * The application context; the widget, its preferences and the files all use it.
     */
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

    /** Waits for the work the widget queued on its executor and its fetch thread. */
    private void settle(int appWidgetId) throws Exception {
        // Three rounds are used because work done in one stage can queue more work in another.
        // Each stage is awaited for up to 10 seconds.
        for (int i = 0; i < 3; i++) {
            // Waits until the executor has run an empty task submitted after the widget's queued
            // work.
            JStockAppWidgetIndexProvider.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            final JStockAppWidgetIndexProvider.WidgetState state = JStockAppWidgetIndexProvider.getWidgetState(context, appWidgetId);
            // The handler exists only once the widget has started its fetch thread; before that
            // there is nothing to wait on.
            if (state.handler != null) {
                final CountDownLatch latch = new CountDownLatch(1);
                // When the posted countDown runs, every message posted to that handler before it
                // has been handled.
                state.handler.post(latch::countDown);
                assertTrue(latch.await(10, TimeUnit.SECONDS));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsIndexPricesAndRefreshes() throws Exception {
        // The user's indices: the first two the app knows.
        final IndexData indices = new IndexData();
        // Uses the first two indices in enum order.
        for (Index index : new Index[]{Index.values()[0], Index.values()[1]}) {
            // Added as the indices screen adds one: a placeholder stock until a quote arrives.
            indices.positions.put(index, indices.indices.size());
            indices.indices.add(index);
            indices.stockMap.put(index, CountryUtils.createStock(index.code, Symbol.newInstance(index.code.toString())));
        }
        // Written synchronously, so the provider finds the indices when it is bound below.
        FileSyncQueue.INSTANCE.new IndicesSaveTask(indices).writeFile();

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Robolectric's widget manager creates a widget ID bound to this provider and layout.
        final int appWidgetId = shadowOf(appWidgetManager).createWidget(JStockAppWidgetIndexProvider.class, R.layout.widget_index_fragment_material_light);
        // Saved as the configure screen's save button does.
        context.getSharedPreferences("org.ixraro.jstock.gui.widget.AppWidgetIndexConfigureFragmentActivity", 0).edit()
                .putString("prefix_" + appWidgetId, new Gson().toJson(new AppWidgetIndexConfigureFragmentActivity.IndexConfigure(false))).commit();
        // Binding starts the widget's work on its executor and fetch thread, which settle then
        // waits for.
        JStockAppWidgetIndexProvider.bindWidgetActions(appWidgetId, appWidgetManager, context);
        settle(appWidgetId);

        // The factory reads the same widget ID and lists the rows as the widget's list would show
        // them.
        final IndexRemoteViewsFactory factory = new IndexRemoteViewsFactory(context, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        // onDataSetChanged must run before getCount and getViewAt, as the launcher would call it.
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        final View row = factory.getViewAt(0).apply(context, new FrameLayout(context));
        final String price = ((TextView) row.findViewById(R.id.text_view_1)).getText().toString();
        // The server's quote, not the placeholder's zero.
        assertTrue(price, Double.parseDouble(price.replace(",", "")) > 0);

        // A fresh provider instance is enough, because widget state is looked up by widget ID
        // through the static getWidgetState.
        new JStockAppWidgetIndexProvider().onReceive(context, new Intent("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.REFRESH_ACTION")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        // The flag is set during onReceive itself, before any fetch completes.
        assertTrue(JStockAppWidgetIndexProvider.getWidgetState(context, appWidgetId).refreshing);
        settle(appWidgetId);
        // The refresh keeps both indices.
        assertEquals(2, factory.getCount());
    }

    @Test
    public void darkThemePreviewKeepsColumnHeaders() throws Exception {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Only a widget ID is needed here; the configure screen reads it from the intent.
        final int appWidgetId = shadowOf(appWidgetManager).createWidget(JStockAppWidgetIndexProvider.class, R.layout.widget_index_fragment_material_light);
        final AppWidgetIndexConfigureFragmentActivity configure = Robolectric.buildActivity(AppWidgetIndexConfigureFragmentActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)).setup().get();

        // The dark theme replaces the preview; the new one names the user's columns too.
        configure.fragment.darkThemeCheckBox.setChecked(true);
        // Idles the main looper so that any work posted by the checkbox runs before the preview is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        final TextView header = configure.fragment.previewViewGroup.findViewById(R.id.header_0);
        // The header must show the first index column type from the app's options.
        assertEquals(JStockApplication.instance.options.getIndexColumnType(0).toString(), header.getText().toString());
    }
}
