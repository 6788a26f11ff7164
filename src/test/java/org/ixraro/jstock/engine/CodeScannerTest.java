/*
 * Checks that a CodeScanner, given codes and a callback, delivers fetched stocks in batches once
 * it is started. Each test starts a fresh StubServer and points NetworkUtils at its base URL, and
 * tearDown stops the server after every test. The callback may run on a thread of the scanner's
 * own. It therefore guards the shared map and list with a lock and releases a latch that the test
 * thread waits on.
 */
package org.ixraro.jstock.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeScannerTest {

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

    /**
     * A started scanner fetches every added code from its country's price provider and hands the
     * stocks to its callbacks, one batch per page of codes of the same providers.
     */
    @Test
    public void startedScannerDeliversQuotesOfEveryCodeInBatches() throws Exception {
        final CodeScanner scanner = new CodeScanner(60000L);
        final Map<Code, Stock> stocks = new HashMap<Code, Stock>();
        final List<CodeScanner.Batch> batches = new ArrayList<CodeScanner.Batch>();
        final CountDownLatch firstBatch = new CountDownLatch(1);
        // Batches may arrive on another thread, so both collections are filled under the stocks
        // lock and read back under the same lock at the end.
        scanner.attach(new ResultCallback() {
            @Override
            public void accept(Object source, Object result) {
                final CodeScanner.Batch batch = (CodeScanner.Batch) result;
                synchronized (stocks) {
                    batches.add(batch);
                    for (Stock stock : batch.stocks) {
                        stocks.put(stock.code, stock);
                    }
                }
                firstBatch.countDown();
            }
        });
        // add returns true for a new code and false for one already added, so the repeated 1155.KL
        // leaves two codes in the scanner.
        assertTrue(scanner.add(Code.newInstance("1155.KL")));
        assertTrue(scanner.add(Code.newInstance("1295.KL")));
        assertFalse(scanner.add(Code.newInstance("1155.KL")));

        scanner.start();
        // Waits at most 20 seconds for the first batch; a false result fails the test instead of
        // letting it hang.
        assertTrue(firstBatch.await(20, TimeUnit.SECONDS));
        scanner.stop();

        // isRunning is expected to be false as soon as stop returns.
        assertFalse(scanner.isRunning());
        synchronized (stocks) {
            // Both codes have the same providers, so they share one page and one batch.
            assertEquals(2, batches.get(0).stocks.size());
            assertTrue(stocks.get(Code.newInstance("1155.KL")).getLastPrice() > 0.0);
            assertTrue(stocks.get(Code.newInstance("1295.KL")).getLastPrice() > 0.0);
        }
    }
}
