/*
 * Runs JStockDBCleanupIntentService.cleanup directly against the JStockDatabaseHelper singleton
 * and the watchlist-infos CSV. With no CSV, every note and news subscription is removed and the
 * JSTOCK_DB_CLEANUP_META preference gets a positive value. A CSV that lists a watchlist which
 * reads empty stops the cleanup: the subscription stays and the preference is never written. The
 * @After deletes the CSV so one test's file does not reach the next.
 */
package org.ixraro.jstock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import androidx.appcompat.widget.NewsSubscriptions;

import org.ixraro.jstock.database.StockRepository;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import watchlist.WatchlistUtils;

/** The database cleanup drops the notes and news subscriptions of codes no watchlist holds. */
@RunWith(RobolectricTestRunner.class)
public class JStockDBCleanupIntentServiceTest {

    @After
    public void deleteWatchlistInfos() {
        // The storage directory is kept across tests.
        new File(WatchlistUtils.getWatchlistInfosCsvPath()).delete();
    }

    @Test
    public void withNoWatchlistEveryNoteAndSubscriptionIsRemoved() {
        // Notes are inserted straight into the "note" table as rows of code and note text.
        final SQLiteDatabase db = JStockDatabaseHelper.getInstance().getWritableDatabase();
        for (String code : new String[]{"AAPL", "MSFT"}) {
            final ContentValues values = new ContentValues();
            values.put("code", code);
            values.put("note", "a note");
            db.insert("note", null, values);
        }
        NewsSubscriptions.add(JStockDatabaseHelper.getInstance(), "AAPL");

        JStockDBCleanupIntentService.cleanup();

        assertTrue(StockRepository.loadCodes(JStockDatabaseHelper.getInstance()).isEmpty());
        assertTrue(NewsSubscriptions.getCodes(JStockDatabaseHelper.getInstance()).isEmpty());
        // getLong defaults to 0 when the key is missing, so a positive value shows that cleanup
        // finished and wrote it.
        assertTrue(JStockApplication.instance.preferences.getLong("JSTOCK_DB_CLEANUP_META", 0L) > 0L);
    }

    @Test
    public void aListedWatchlistThatReadsEmptyAbortsTheCleanup() throws Exception {
        NewsSubscriptions.add(JStockDatabaseHelper.getInstance(), "AAPL");
        final File infos = new File(WatchlistUtils.getWatchlistInfosCsvPath());
        infos.getParentFile().mkdirs();
        // The CSV header plus one row says a US watchlist "Tech" holds 3 entries. No file for that
        // watchlist is written, so it reads empty.
        Files.write(infos.toPath(), "\"WatchlistInfo_Country\",\"WatchlistInfo_Name\",\"WatchlistInfo_Size\"\n\"UnitedState\",\"Tech\",\"3\"\n".getBytes(StandardCharsets.UTF_8));

        JStockDBCleanupIntentService.cleanup();

        assertTrue(NewsSubscriptions.getCodes(JStockDatabaseHelper.getInstance()).contains("AAPL"));
        // Still 0: the aborted cleanup did not write the preference.
        assertEquals(0L, JStockApplication.instance.preferences.getLong("JSTOCK_DB_CLEANUP_META", 0L));
    }
}
