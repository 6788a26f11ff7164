package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.ixraro.jstock.notification.StockPriceItem;

/**
 * The stock price alerts that fired, one row per stock code in the stock_price_alert table of
 * StockDatabase; news alerts are the news_alert table of the same database. The price-alert inbox
 * and the alert notification list these rows.
 */
public final class AlertDatabase {

    /**
     * A row of a code replaces the code's earlier row.
     */
    public static final String CREATE_STOCK_PRICE_ALERT_TABLE = "create table if not exists stock_price_alert(id integer primary key autoincrement, code text not null, name text not null, price real not null, size real not null, time integer not null, fall_below real, rise_above real, unique (code) on conflict replace);";
    public static final String CREATE_NEWS_ALERT_TABLE = "create table if not exists news_alert(id integer primary key autoincrement, code text not null, time integer not null, title text not null, description text, link text not null, sentiment text, score real);";

    private AlertDatabase() {
    }

    /**
     * Creates both alert tables; run by StockDatabase's onCreate and onUpgrade.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL(CREATE_STOCK_PRICE_ALERT_TABLE);
        db.execSQL(CREATE_NEWS_ALERT_TABLE);
    }

    /**
     * Records an alert of the code. A side that did not fire is null.
     */
    public static void insert(SQLiteOpenHelper helper, String code, String name, double price, double size, long time, Double fallBelow, Double riseAbove) {
        final ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("name", name);
        values.put("price", price);
        values.put("size", size);
        values.put("time", time);
        values.put("fall_below", fallBelow);
        values.put("rise_above", riseAbove);
        helper.getWritableDatabase().insert("stock_price_alert", null, values);
    }

    /**
     * The codes that have an alert row.
     */
    public static HashSet<String> getCodes(SQLiteOpenHelper helper) {
        final HashSet<String> codes = new HashSet<>();
        try (Cursor cursor = helper.getReadableDatabase().query("stock_price_alert", new String[]{"code"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                codes.add(cursor.getString(0));
            }
        }
        return codes;
    }

    /**
     * Deletes the rows of the given codes.
     */
    public static void removeCodes(SQLiteOpenHelper helper, List<String> codes) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String code : codes) {
                db.delete("stock_price_alert", "code = ?", new String[]{code});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every stored alert, newest first. A stored row is an active alert.
     */
    public static ArrayList<StockPriceItem> loadStockPriceAlerts(SQLiteOpenHelper helper) {
        final ArrayList<StockPriceItem> items = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("stock_price_alert",
                new String[]{"code", "name", "price", "size", "time", "fall_below", "rise_above"},
                null, null, null, null, "time desc, code asc")) {
            while (cursor.moveToNext()) {
                items.add(new StockPriceItem(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getDouble(2),
                        cursor.getDouble(3),
                        cursor.getLong(4),
                        cursor.isNull(5) ? null : cursor.getDouble(5),
                        cursor.isNull(6) ? null : cursor.getDouble(6),
                        true));
            }
        }
        return items;
    }
}
