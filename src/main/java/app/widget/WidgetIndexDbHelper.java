/*
 * Opens the widgets_index.db SQLite database at schema version 2 through one shared helper
 * instance. It holds one stored quote row per _index value and a single-row table holding one
 * integer value. Any version change drops and recreates both tables, losing all stored data.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.ixraro.jstock.gui.JStockApplication;

public final class WidgetIndexDbHelper extends SQLiteOpenHelper {
    /**
     * The context comes from JStockApplication.instance, which must be set before the first helper
     * is built.
     */
    public WidgetIndexDbHelper() {
        /**
         *  Context to use to open or create the database
         * 	Name of the database file, or null for an in-memory database
         * 	CursorFactory to use for creating cursor objects, or null for the default
         * 	Schema version. The database will be created with this version. 
         */
        super(JStockApplication.instance, "widgets_index.db", null, 2);
    }

    /**
     * The inner null test under the class lock keeps two racing threads from building two helpers,
     * and the volatile field makes the built helper visible to readers outside the lock.
     */
    public static WidgetIndexDbHelper getInstance(){
        if (instance ==null) {
            synchronized (WidgetIndexDbHelper.class) {
                if (instance ==null) {
                    instance = new WidgetIndexDbHelper();
                }
            }
        }
        return  instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        {
            // Rows are keyed by the _index text, and inserting a row for an _index already stored
            // is silently ignored, so refreshed prices must be written with an update or after a
            // delete.
            final String createTable = "create table if not exists" + " _index" + "(" +
                    "_id" + " integer primary key autoincrement, " +
                    "_index" + " text not null, " +
                    "code" + " text not null, " +
                    "symbol" + " text not null, " +
                    "name" + " text not null, " +
                    "board" + " text not null, " +
                    "industry" + " text not null, " +
                    "prev_price" + " real not null, " +
                    "open_price" + " real not null, " +
                    "last_price" + " real not null, " +
                    "high_price" + " real not null, " +
                    "low_price" + " real not null, " +
                    "volume" + " integer not null, " +
                    "change_price" + " real not null, " +
                    "change_price_percentage" + " real not null, " +
                    "last_volume" + " integer not null, " +
                    "buy_price" + " real not null, " +
                    "buy_quantity" + " real not null, " +
                    "sell_price" + " real not null, " +
                    "sell_quantity" + " real not null, " +
                    "timestamp" + " integer not null, " +
                    "unique (" + "_index" + ") on conflict ignore" +
                    ");";
            db.execSQL(createTable);
        }

        {
            // The lock column defaults to 'X', the CHECK allows only 'X', and the column is the
            // primary key, so the table can never hold more than one row.
            final String createTable = "create table if not exists index_timestamp" + "(" +
                    "lock char(1) primary key not null DEFAULT 'X', " +
                    "value integer not null, " +
                    "constraint CK_LOCK CHECK(lock='X') on conflict ignore" +
                    ");";
            db.execSQL(createTable);
        }

    }

    /**
     * The version numbers are only logged; both tables are dropped and rebuilt with the same SQL
     * as onCreate, so the two methods must be changed together.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        {
            Log.w("m","Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            final String dropTable = "DROP TABLE IF EXISTS " + "_index";
            db.execSQL(dropTable);
            db.execSQL("create table if not exists _index(_id integer primary key autoincrement, _index text not null, code text not null, symbol text not null, name text not null, board text not null, industry text not null, prev_price real not null, open_price real not null, last_price real not null, high_price real not null, low_price real not null, volume integer not null, change_price real not null, change_price_percentage real not null, last_volume integer not null, buy_price real not null, buy_quantity real not null, sell_price real not null, sell_quantity real not null, timestamp integer not null, unique (_index) on conflict ignore);");
        }

        {
            Log.w("b","Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            final String dropTable = "DROP TABLE IF EXISTS " + "index_timestamp";
            db.execSQL(dropTable);
            db.execSQL("create table if not exists index_timestamp(lock char(1) primary key not null DEFAULT 'X', value integer not null, constraint CK_LOCK CHECK(lock='X') on conflict ignore);");
        }


    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Enables foreign key enforcement on each connection before the other callbacks run; the lint
     * suppression covers the API-level check on this call.
     */
    @Override
    @SuppressLint("NewApi")
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);

        db.setForeignKeyConstraintsEnabled(true);
    }
    public static volatile WidgetIndexDbHelper instance;

}
