/*
 * Opens the stock detail on its Info tab against a StubServer and checks the two sections
 * InfoFragment loads: the summary chart, and the quote stats whose 52-week high must equal the
 * highest bar of the daily chart. Loading finishes off the main thread, so awaitLoaded polls both
 * sections' states while draining the main looper. rowOf scrolls a section's first row into a
 * fixed 480 by 800 layout so that its view holder exists. With the server stopped, both sections
 * fail and show retry layouts; after a restart, tapping those layouts loads both sections again.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.portfolio.PriceBar;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.DetailedStockFragmentActivity;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import watchlist.WatchlistUtils;

/**
 * The Info tab of the stock detail: the summary chart and the quote stats from the stub server,
 * and the chart's and the stats' retry layouts whose taps load them again once the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; NetworkUtils is then pointed at that port so the fragment's
        // requests reach this server.
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Loops while either section is still LOADING, idling every 20 ms, and gives up after 20
     * seconds without failing, so the caller's state assertions report a stall.
     */
    private static void awaitLoaded(InfoFragment fragment) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 20000;
        while ((fragment.chartSection.chartState == Section.State.LOADING || fragment.statsSection.getState() == Section.State.LOADING)
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs callbacks posted after the states changed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first item row of a section, scrolled into view and laid out. */
    private static RecyclerView.ViewHolder rowOf(InfoFragment fragment, Section section) {
        // Item 0 of the section becomes an adapter position that counts every row of the sections
        // before it.
        final int position = fragment.adapter.getPositionInAdapter(section, 0);
        fragment.recyclerView.scrollToPosition(position);
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 480, 800);
        // This returns null for a row that is not laid out, which is why the scroll and layout
        // come first.
        return fragment.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static InfoFragment openInfo(String code, String symbol) throws InterruptedException {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedStockFragmentActivity.class);
        intent.putExtra("INTENT_EXTRA_STOCK_INFO", StockInfo.newInstance(Code.newInstance(code), Symbol.newInstance(symbol)));
        final DetailedStockFragmentActivity activity = Robolectric.buildActivity(DetailedStockFragmentActivity.class, intent).setup().get();
        // The cast holds only while the activity opens on the Info tab.
        final InfoFragment fragment = (InfoFragment) activity.getCurrentFragment();
        awaitLoaded(fragment);
        return fragment;
    }

    @Test
    public void showsTheSummaryChartAndQuoteStats() throws Exception {
        final InfoFragment fragment = openInfo("AMZN", "Amazon.com, Inc.");

        assertEquals(View.VISIBLE, ((SummaryChartSection.ChartViewHolder) rowOf(fragment, fragment.chartSection)).chartAnimator.getVisibility());
        assertEquals(Section.State.LOADED, fragment.statsSection.getState());
        // The 52-week high is the highest bar of the 1Y daily chart the card shows.
        double high = 0;
        for (PriceBar bar : fragment.dailyChart.quotes) {
            high = Math.max(high, bar.high);
        }
        final QuoteStatsAdapter.StatsViewHolder stats = (QuoteStatsAdapter.StatsViewHolder) rowOf(fragment, fragment.statsSection);
        assertEquals(QuoteStatsAdapter.formatPrice(high), stats.high52WkText.getText().toString());
    }

    @Test
    public void summaryChartShowsTheHighestBarHigh() throws Exception {
        final InfoFragment fragment = openInfo("AMZN", "Amazon.com, Inc.");

        // Starting from the most negative finite double makes the first bar's high the initial
        // maximum.
        double high = -Double.MAX_VALUE;
        for (PriceBar bar : fragment.dailyChart.quotes) {
            high = Math.max(high, bar.high);
        }
        // The chart section's header card shows the period's high beside the change.
        final int position = fragment.adapter.getSectionPosition(fragment.chartSection);
        fragment.recyclerView.scrollToPosition(position);
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 480, 800);
        final SummaryChartSection.SummaryViewHolder header = (SummaryChartSection.SummaryViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(position);
        // The header formats the high to four decimal places, while the stats card uses
        // QuoteStatsAdapter.formatPrice.
        assertEquals(WatchlistUtils.formatPrice(DecimalPlace.Four, high), header.highText.getText().toString());
    }

    @Test
    public void serverErrorShowsTheRetryLayoutAndATapLoadsAgain() throws Exception {
        // With the server stopped before the activity starts, every request of the first load
        // fails.
        server.stop();
        final InfoFragment fragment = openInfo("IBM", "International Business Machines");
        assertEquals(Section.State.FAILED, fragment.statsSection.getState());
        final SummaryChartSection.ChartViewHolder chart = (SummaryChartSection.ChartViewHolder) rowOf(fragment, fragment.chartSection);
        assertEquals(View.VISIBLE, chart.notFoundLayout.getVisibility());

        // A new server gets a new port, so the base URL is set again before the retries.
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
        // Both retry layouts are tapped before the wait, so the chart and the stats reload
        // together.
        chart.notFoundLayout.performClick();
        rowOf(fragment, fragment.statsSection).itemView.findViewById(R.id.tap_to_retry_linear_layout).performClick();
        awaitLoaded(fragment);
        assertEquals(Section.State.LOADED, fragment.statsSection.getState());
        assertEquals(View.VISIBLE, ((SummaryChartSection.ChartViewHolder) rowOf(fragment, fragment.chartSection)).chartAnimator.getVisibility());
    }
}
