/*
 * Robolectric test of the portfolio home-screen widget. It writes a portfolio list and two
 * portfolios, creates a widget and saves it from the configure screen once the screen is ready. It
 * then waits for the footer to show the total at the stub server's prices and checks the rows
 * through the remote-views factory. After that it sends refresh and switch broadcasts. settle
 * waits on the provider's executor, its handler thread and the main looper in turn, three times
 * over.
 */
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

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.IndexState;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.TestSupport;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.Transaction;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sync.FileSyncQueue;

/**
 * The portfolio widget, configured for a portfolio on its configure screen, shows its stocks with
 * the server's prices and their total value, refreshes them and switches to another portfolio.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioWidgetTest {
    /**
     * A new instance for each test, with the network base URL pointed at it in setUp.
     */
    private StubServer server;
    /**
     * The application context; the files, the widget and the saved configuration all go through
     * it.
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

    /**
     * Each code gets one row holding one 10-unit purchase at 100, dated today, and the row is
     * indexed by code. A code given twice would add two rows, but the map would keep only the
     * second.
     */
    private static Portfolio portfolio(String... codes) {
        final Portfolio portfolio = new Portfolio();
        for (String c : codes) {
            final Code code = Code.newInstance(c);
            final Transaction.TransactionBuilder builder = new Transaction.TransactionBuilder(StockInfo.newInstance(code, Symbol.newInstance(c)), new SimpleDate(new Date()));
            builder.units = 10.0;
            builder.price = 100.0;
            final PortfolioRow row = new PortfolioRow();
            row.add(new PortfolioEntry(new Transaction(builder), 0.0, 0.0, 0.0));
            portfolio.rows.add(row);
            portfolio.rowsByCode.put(code, row);
        }
        return portfolio;
    }

    /**
     * Each stage is awaited for up to 10 seconds. Three rounds cover work that one stage queues
     * for another.
     */
    private void settle(int appWidgetId) throws Exception {
        for (int i = 0; i < 3; i++) {
            JStockAppWidgetBuyPortfolioProvider.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            final JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState state = JStockAppWidgetBuyPortfolioProvider.getWidgetState(context, appWidgetId);
            if (state.handler != null) {
                final CountDownLatch latch = new CountDownLatch(1);
                state.handler.post(latch::countDown);
                assertTrue(latch.await(10, TimeUnit.SECONDS));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsPricesRefreshesAndSwitches() throws Exception {
        final IndexState portfolios = new IndexState();
        // Tech comes first in the list; the configure screen's default, saved below, relies on
        // that.
        portfolios.items.add(HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Portfolio, Country.UnitedState, "Tech", 2));
        portfolios.items.add(HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Portfolio, Country.UnitedState, "Utilities", 1));
        // Files are written synchronously so that the configure screen and the widget can read
        // them straight away.
        FileSyncQueue.INSTANCE.new PortfolioSaveTask(portfolios).writeFile();
        FileSyncQueue.INSTANCE.new BuyPortfolioSaveTask(Country.UnitedState, "Tech", portfolio("AMZN", "IBM")).writeFile();
        FileSyncQueue.INSTANCE.new BuyPortfolioSaveTask(Country.UnitedState, "Utilities", portfolio("AAPL")).writeFile();

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final int appWidgetId = shadowOf(appWidgetManager).createWidget(JStockAppWidgetBuyPortfolioProvider.class, R.layout.widget_buy_portfolio_fragment_material_light);
        // The configure screen lays out its preview, lists the portfolios (Tech first) and saves.
        final AppWidgetBuyPortfolioConfigureFragmentActivity configure = Robolectric.buildActivity(AppWidgetBuyPortfolioConfigureFragmentActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)).setup().get();
        // buildConfigure returns null until the screen has loaded its portfolios. The loop stops
        // after 10 seconds without failing, leaving the save click to show any problem.
        for (long deadline = System.currentTimeMillis() + 10000; configure.fragment.buildConfigure() == null && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The save click writes the configuration for Tech and starts the widget's update.
        configure.findViewById(R.id.toolbar_save).performClick();
        settle(appWidgetId);
        // The total of the rows' values at the server's prices: 10 AMZN at 280.19, 10 IBM at 149.63.
        // Each widget update (also from the widget's status thread) re-applies every value its
        // views were given, earlier ones first, so the header is read until it holds the total.
        TestSupport.waitUntil(() -> "$4,298.20".equals(((TextView) shadowOf(appWidgetManager).getViewFor(appWidgetId).findViewById(R.id.footer_value_text_view)).getText().toString()));

        final Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        final BuyPortfolioRemoteViewsFactory factory = new BuyPortfolioRemoteViewsFactory(context, intent);
        // onDataSetChanged must run first so the factory loads the configured portfolio's rows.
        factory.onDataSetChanged();
        // The two rows are Tech's AMZN and IBM.
        assertEquals(2, factory.getCount());
        final View row = factory.getViewAt(0).apply(context, new FrameLayout(context));
        // The price view must be filled, which shows that a quote was applied to the row.
        assertFalse(((TextView) row.findViewById(R.id.price_text_view)).getText().toString().isEmpty());

        new JStockAppWidgetBuyPortfolioProvider().onReceive(context, new Intent(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".REFRESH_ACTION")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        // The refresh must keep both rows.
        settle(appWidgetId);
        assertEquals(2, factory.getCount());

        // The cast selects the Parcelable overload of putExtra for the country.
        new JStockAppWidgetBuyPortfolioProvider().onReceive(context, new Intent(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".SWITCH_ACTION")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putExtra("COUNTRY_KEY", (android.os.Parcelable) Country.UnitedState)
                .putExtra("NAME_KEY", "Utilities"));
        settle(appWidgetId);
        // The switch rewrites the saved configuration, so loading it again shows the new portfolio
        // name.
        assertEquals("Utilities", AppWidgetBuyPortfolioConfigureFragmentActivity.loadConfigure(context, appWidgetId).homeMenuRowInfo.name);
        // The factory only reloads when told to, as the launcher would after the switch. Utilities
        // then shows its single AAPL row.
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
    }
}
