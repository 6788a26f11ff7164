/*
 * Robolectric test of the price-alert inbox. One fired alert for AAPL is written to the alert
 * database and the activity is opened. The test polls until the fragment's adapter has loaded the
 * alert, then lays out the list and looks for the row showing Apple. setUp and tearDown start and
 * stop a stub server, pointing the network layer at it for the length of the test.
 */
package org.ixraro.jstock.gui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alert.ui.StockPriceNotificationFragment;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.gui.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storage.AlertDatabase;

/**
 * The price-alert inbox lists the alerts that fired, one row per side.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPriceNotificationFragmentActivityTest {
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
    public void listsTheAlertThatFired() {
        // The alert is stored before the activity starts, so the activity's first load must find
        // it.
        AlertDatabase.insert(StockDatabase.getInstance(), "AAPL", "Apple", 201.5, 1000, System.currentTimeMillis(), null, 200.0);

        final StockPriceNotificationFragmentActivity activity = Robolectric.buildActivity(StockPriceNotificationFragmentActivity.class).setup().get();
        final StockPriceNotificationFragment fragment = activity.stockPriceFragment;
        // The alerts are read on the loader's thread and delivered on the main thread.
        final long deadline = System.nanoTime() + 10_000_000_000L;
        // Polls for up to ten seconds, idling the main looper each round so the loader's result is
        // delivered.
        while (fragment.priceAdapter.items.isEmpty() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.onSpinWait();
        }
        // Exactly one row for the single stored alert.
        assertEquals(1, fragment.priceAdapter.items.size());

        final RecyclerView recyclerView = fragment.recyclerView;
        // Laying out at 480 by 800 makes the RecyclerView create its rows; the check passes if any
        // row's symbol text reads Apple.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        boolean listed = false;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            final TextView symbol = recyclerView.getChildAt(i).findViewById(R.id.symbol_text_view);
            listed |= symbol != null && "Apple".contentEquals(symbol.getText());
        }
        assertTrue(listed);
    }
}
