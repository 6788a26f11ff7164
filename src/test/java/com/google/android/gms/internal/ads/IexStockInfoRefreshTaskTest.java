/*
 * Runs IexStockInfoRefreshTask once against a StubServer and checks two effects that search
 * depends on: rows in the iex_stock_info table of StockDatabase, and a nonzero refresh time in
 * JStockOptions. Each test starts a fresh server and points NetworkUtils at it. The failure test
 * points it somewhere else before the run.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.gui.JStockOptions;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily US stock list refresh that search reads, from the stub server's symbol list. */
@RunWith(RobolectricTestRunner.class)
public class IexStockInfoRefreshTaskTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // This has to come before the task runs, so that the task's requests reach the stub.
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void storesTheSymbolListAndRecordsTheTime() {
        new IexStockInfoRefreshTask().run();
        try (Cursor cursor = StockDatabase.getInstance().getReadableDatabase()
                .rawQuery("select count(*) from iex_stock_info", null)) {
            cursor.moveToFirst();
            assertTrue(cursor.getInt(0) > 0);
        }
        assertTrue(JStockOptions.getIEXStockInfoDBMeta() > 0);
    }

    @Test
    public void failedRefreshLeavesTheTimeUnset() {
        // Nothing is expected to answer on port 1 of the loopback address, so the download fails.
        NetworkUtils.setBaseUrl("http://127.0.0.1:1");
        // Zeroing the time first means a nonzero value afterwards could only have come from this
        // run.
        JStockOptions.setIEXStockInfoDBMeta(0L);
        new IexStockInfoRefreshTask().run();
        assertTrue(JStockOptions.getIEXStockInfoDBMeta() == 0L);
    }
}
