package org.ixraro.jstock.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.HashSet;

/**
 * The stock codes kept in the note table of JStockDatabaseHelper, as the database cleanup reads
 * and prunes them.
 */
public final class StockRepository {
    private StockRepository() {
    }

    /**
     * The codes that have a note.
     */
    public static HashSet<String> loadCodes(SQLiteOpenHelper helper) {
        final HashSet<String> codes = new HashSet<>();
        try (Cursor cursor = helper.getReadableDatabase().query("note", new String[]{"code"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                codes.add(cursor.getString(0));
            }
        }
        return codes;
    }

    /**
     * Deletes the notes of the given codes.
     */
    public static void removeCodes(SQLiteOpenHelper helper, Collection<String> codes) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String code : codes) {
                db.delete("note", "code = ?", new String[]{code});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
