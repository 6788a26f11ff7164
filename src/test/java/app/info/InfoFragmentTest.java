package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.DetailedStockFragmentActivity;
import org.ixraro.jstock.gui.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 * The Info tab of the stock detail: the summary chart and the quote stats from the stub server,
 * and the stats' failed layout whose tap loads them again once the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {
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

    private static void awaitLoaded(InfoFragment fragment) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 20000;
        while ((fragment.chartSection.getState() == Section.State.LOADING || fragment.statsSection.getState() == Section.State.LOADING)
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a section, scrolled into view and laid out. */
    private static RecyclerView.ViewHolder rowOf(InfoFragment fragment, Section section) {
        final int position = fragment.adapter.getSectionPosition(section);
        fragment.recyclerView.scrollToPosition(position);
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 480, 800);
        return fragment.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static InfoFragment openInfo() throws InterruptedException {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedStockFragmentActivity.class);
        intent.putExtra("INTENT_EXTRA_STOCK_INFO", StockInfo.newInstance(Code.newInstance("AAPL"), Symbol.newInstance("Apple Inc.")));
        final DetailedStockFragmentActivity activity = Robolectric.buildActivity(DetailedStockFragmentActivity.class, intent).setup().get();
        final InfoFragment fragment = (InfoFragment) activity.getCurrentFragment();
        awaitLoaded(fragment);
        return fragment;
    }

    @Test
    public void showsTheSummaryChartAndQuoteStats() throws Exception {
        final InfoFragment fragment = openInfo();

        assertEquals(Section.State.LOADED, fragment.chartSection.getState());
        assertFalse(fragment.dailyChart.quotes.isEmpty());
        assertEquals(Section.State.LOADED, fragment.statsSection.getState());
        assertNotNull(fragment.statsSection.quoteResponse);
        final QuoteStatsAdapter.StatsViewHolder stats = (QuoteStatsAdapter.StatsViewHolder) rowOf(fragment, fragment.statsSection);
        assertFalse(stats.prevCloseText.getText().toString().isEmpty());
    }

    @Test
    public void serverErrorShowsTheRetryLayoutAndATapLoadsAgain() throws Exception {
        server.stop();
        final InfoFragment fragment = openInfo();
        assertEquals(Section.State.FAILED, fragment.statsSection.getState());

        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
        rowOf(fragment, fragment.statsSection).itemView.findViewById(R.id.tap_to_retry_linear_layout).performClick();
        awaitLoaded(fragment);
        assertEquals(Section.State.LOADED, fragment.statsSection.getState());
    }
}
