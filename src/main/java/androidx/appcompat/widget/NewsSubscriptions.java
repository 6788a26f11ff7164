package androidx.appcompat.widget;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.List;

/**
 * The app's news subscription helper, which the obfuscator parked in this library package: the
 * codes whose news the user subscribed to, in the news_notification table of JStockDatabaseHelper.
 */
public final class NewsSubscriptions {
    private NewsSubscriptions() {
    }

    /**
     * The subscribed codes.
     */
    public static HashSet<String> getCodes(SQLiteOpenHelper helper) {
        final HashSet<String> codes = new HashSet<>();
        try (Cursor cursor = helper.getReadableDatabase().query("news_notification", new String[]{"code"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                codes.add(cursor.getString(0));
            }
        }
        return codes;
    }

    /**
     * Subscribes to the code's news. A code already subscribed stays as it is.
     */
    public static void add(SQLiteOpenHelper helper, String code) {
        final ContentValues values = new ContentValues();
        values.put("code", code);
        helper.getWritableDatabase().insert("news_notification", null, values);
    }

    /**
     * Subscribes to the news of every code.
     */
    public static void addAll(SQLiteOpenHelper helper, List<String> codes) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String code : codes) {
                add(helper, code);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Unsubscribes from the news of every code.
     */
    public static void removeCodes(SQLiteOpenHelper helper, java.util.Collection<String> codes) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String code : codes) {
                db.delete("news_notification", "code = ?", new String[]{code});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
