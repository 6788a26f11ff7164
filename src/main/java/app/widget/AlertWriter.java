/*
 * Writes price alerts for one watchlist into the widget SQLite database inside a single
 * transaction. For each code in the map it looks up that code's row in the stock table for the
 * watchlist, skips codes it cannot find, and upserts the alert row keyed by the stock id: an
 * update first, then an insert when no row changed. Writes are committed only if the whole loop
 * finishes without throwing, because setTransactionSuccessful is reached only then.
 */
package app.widget;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.gui.AlertThreshold;

public final class AlertWriter {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Keys of alerts must be Code and values AlertThreshold, or the casts throw. Entries whose
     * thresholds are both null are skipped, so they never clear an alert already stored.
     */
    public static void saveAlerts(WidgetDbHelper wdh, final ConcurrentHashMap alerts, long watchlistId) {
        SQLiteDatabase db = wdh.getWritableDatabase();
        db.beginTransaction();
        try {
            String[] projection = new String[]{"_id"};
            // Slot 0 is overwritten with each code in the loop, while slot 1 keeps the watchlist
            // id for every query.
            String[] selectionArgs = new String[]{"", Long.toString(watchlistId)};

            final Iterator iterator = alerts.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Code code = (Code) entry.getKey();
                AlertThreshold alertThreshold = (AlertThreshold) entry.getValue();
                selectionArgs[0] = code.toString();
                long stockId;
                Cursor cursor = null;

                try {
                    // The limit of "1" means only the first matching stock id is used; -1 below
                    // marks that no row matched.
                    cursor = db.query("stock", projection, "code = ? and fx_watchlist_id = ?", selectionArgs, null, null, null, "1");
                    if (cursor.moveToFirst()) {
                        stockId = cursor.getLong(0);
                    } else {
                        stockId = -1L;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Stock is not in the watchlist.
                if (stockId == -1L) {
                    continue;
                }

                ContentValues values = new ContentValues();
                Double fallBelow = alertThreshold.fallBelow;
                Double riseAbove = alertThreshold.riseAbove;
                // Once either threshold is set, both columns are written, so a null one is stored
                // as NULL.
                if (fallBelow != null || riseAbove != null) {
                    values.put("fall_below", fallBelow);
                    values.put("rise_above", riseAbove);
                    values.put("fx_stock_id", stockId);
                    // For a stock with no alert row yet, the update changes 0 rows and the same
                    // values are inserted instead.
                    int rows = db.update("alert", values, "fx_stock_id = ?", new String[]{Long.toString(stockId)});
                    if (rows <= 0) {
                        db.insert("alert", null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

}
