/*
 * Opens the widgets.db SQLite database at schema version 2 through one shared helper instance. The
 * schema holds watchlists, the stocks in each watchlist, one timestamp per watchlist and one price
 * alert per stock, tied by foreign keys whose deletes and updates cascade downward. The cascades
 * depend on onConfigure switching foreign keys on for every connection. Any version change runs
 * onUpgrade, which drops and recreates every table and loses all stored data.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.ixraro.jstock.gui.JStockApplication;

public final class WidgetDbHelper extends SQLiteOpenHelper {

    /**
     * Takes its context from JStockApplication.instance, which must already be set when the first
     * helper is built; raising the version number here makes the next open run onUpgrade and wipe
     * the tables.
     */
    public WidgetDbHelper() {
        /**
         *  Context to use to open or create the database
         * 	Name of the database file, or null for an in-memory database
         * 	CursorFactory to use for creating cursor objects, or null for the default
         * 	Schema version. The database will be created with this version. 
         */
        super(JStockApplication.instance, "widgets.db", null, 2);
    }

    /**
     * The first null test skips the lock once the helper exists, and the second one, inside the
     * lock, stops two threads that both saw null from building two helpers; this relies on
     * instance being volatile.
     */
    public static WidgetDbHelper getInstance(){
        if (instance ==null) {
            synchronized (WidgetDbHelper.class) {
                if (instance ==null) {
                    instance = new WidgetDbHelper();
                }
            }
        }
        return  instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        {
            // Each piece starts with a space where it follows a keyword, since joining without one
            // would fuse words. The unique pair with on conflict ignore turns a second insert of
            // the same country and name into a silent no-op rather than an error.
            final String createTable = "create table if not exists" + " watchlist" + "(" +
                    "_id" + " integer primary key autoincrement, " +
                    "country" + " text not null, " +
                    "name" + " text not null, " +
                    "unique (" + "country" + ", " + "name" + ") on conflict ignore" +
                    ");";
            db.execSQL(createTable);
        }

        {
            // Each stock row belongs to one watchlist; the same code may appear in different
            // watchlists, but a repeated code within one watchlist is ignored, and deleting a
            // watchlist deletes its stocks.
            final String createTable = "create table if not exists" + " stock" + "(" +
                    "_id" + " integer primary key autoincrement, " +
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
                    "fx_watchlist_id" + " integer not null references watchlist(_id) on delete cascade on update cascade, " +
                    "unique (" + "code" + ", " + "fx_watchlist_id" + ") on conflict ignore" +
                    ");";
            db.execSQL(createTable);
        }

        {
            // Holds at most one row per watchlist, and a second insert for the same watchlist is
            // ignored rather than replacing the value, so a new value needs an update.
            final String createTable = "create table if not exists" + " timestamp" + "(" +
                    "_id" + " integer primary key autoincrement, " +
                    "value" + " integer not null, " +
                    "fx_watchlist_id" + " integer not null references watchlist(_id) on delete cascade on update cascade, " +
                    "unique (" + "fx_watchlist_id" + ") on conflict ignore" +
                    ");";
            db.execSQL(createTable);
        }

        {
            // Both thresholds may be null, so an alert can set only one side; each stock has at
            // most one alert, which is removed together with its stock.
            final String createTable = "create table if not exists" + " alert" + "(" +
                    "_id" + " integer primary key autoincrement, " +
                    "fall_below" + " real, " +
                    "rise_above" + " real, " +
                    "fx_stock_id" + " integer not null references stock(_id) on delete cascade on update cascade, " +
                    "unique (" + "fx_stock_id" + ") on conflict ignore" +
                    ");";
            db.execSQL(createTable);
        }


    }

    /**
     * The version numbers are used only for logging: every upgrade drops and recreates all four
     * tables with the same definitions as onCreate, so the two methods must be changed together.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        {
            // Tables are rebuilt with watchlist first and stock before alert, so each references
            // clause names a table that already exists.
            Log.w("b","Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            final String dropTable = "DROP TABLE IF EXISTS " + "watchlist";
            db.execSQL(dropTable);
            db.execSQL("create table if not exists watchlist(_id integer primary key autoincrement, country text not null, name text not null, unique (country, name) on conflict ignore);");
        }


        {
            Log.w("c","Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            final String dropTable = "DROP TABLE IF EXISTS " + "stock";
            db.execSQL(dropTable);
            db.execSQL("create table if not exists stock(_id integer primary key autoincrement, code text not null, symbol text not null, name text not null, board text not null, industry text not null, prev_price real not null, open_price real not null, last_price real not null, high_price real not null, low_price real not null, volume integer not null, change_price real not null, change_price_percentage real not null, last_volume integer not null, buy_price real not null, buy_quantity real not null, sell_price real not null, sell_quantity real not null, timestamp integer not null, fx_watchlist_id integer not null references watchlist(_id) on delete cascade on update cascade, unique (code, fx_watchlist_id) on conflict ignore);");
        }


        {
            Log.w("m","Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            final String dropTable = "DROP TABLE IF EXISTS " + "timestamp";
            db.execSQL(dropTable);
            db.execSQL("create table if not exists timestamp(_id integer primary key autoincrement, value integer not null, fx_watchlist_id integer not null references watchlist(_id) on delete cascade on update cascade, unique (fx_watchlist_id) on conflict ignore);");
        }


        {
            Log.w("a","Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            final String dropTable = "DROP TABLE IF EXISTS " + "alert";
            db.execSQL(dropTable);
            db.execSQL("create table if not exists alert(_id integer primary key autoincrement, fall_below real, rise_above real, fx_stock_id integer not null references stock(_id) on delete cascade on update cascade, unique (fx_stock_id) on conflict ignore);");
        }


    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Runs on every connection before onCreate, onUpgrade or onOpen; SQLite leaves foreign key
     * enforcement off by default, and without this call the cascade clauses would have no effect.
     * The lint suppression covers the API-level check on this call.
     */
    @Override
    @SuppressLint("NewApi")
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);

        db.setForeignKeyConstraintsEnabled(true);
    }
    public static volatile WidgetDbHelper instance;

}
