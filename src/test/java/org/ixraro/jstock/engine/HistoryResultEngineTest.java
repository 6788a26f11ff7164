/*
 * Checks that HistoryResultEngine fetches a code's history in the background, passes it to
 * callbacks as a HistoryResultEntry and keeps the series for later look-up by code. Each test gets
 * a fresh engine and server. tearDown shuts the engine down before it stops the server.
 */
package org.ixraro.jstock.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The history engine behind the charts: one fetch per code, kept until cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HistoryResultEngineTest {

    private StubServer server;
    private HistoryResultEngine engine;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
        engine = new HistoryResultEngine();
    }

    @After
    public void tearDown() {
        engine.shutdown();
        server.stop();
    }

    @Test
    public void aFetchedHistoryIsHandedToTheCallbackAndKeptForItsCode() throws Exception {
        final Code code = Code.newInstance("AAPL");
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<HistoryResultEngine.HistoryResultEntry> received = new AtomicReference<>();
        // The callback may run on another thread, so the entry goes into an AtomicReference and
        // the latch tells the test thread that it has been set.
        engine.addCallback((source, entry) -> {
            received.set((HistoryResultEngine.HistoryResultEntry) entry);
            latch.countDown();
        });
        engine.fetch(code);
        assertTrue(latch.await(20, TimeUnit.SECONDS));

        final ChartDataSeries series = received.get().series;
        assertNotNull(series);
        assertTrue(series.size() > 300);
        // assertSame: getSeries returns the very series object that was given to the callback, not
        // a copy.
        assertSame(series, engine.getSeries(code));
        assertTrue(series.getTimestamp(0) < series.getTimestamp(series.size() - 1));
        // Once the callback has run, the code is no longer listed as pending.
        assertEquals(0, engine.pendingCodes.size());
    }
}
