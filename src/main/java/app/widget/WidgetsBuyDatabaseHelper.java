/*
 * Opens the SQLite database widgets_buy.db, version 1, as one process-wide helper built on the
 * application context. On first creation it makes the portfolio, buy, buy_metadata and
 * portfolio_real_time_info tables. The last three reference portfolio through fx_portfolio_id with
 * cascading delete and update. SQLite applies those references only because onConfigure turns
 * foreign-key enforcement on for every connection this helper opens.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.ixraro.jstock.gui.JStockApplication;

public final class WidgetsBuyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * volatile, so the double-checked creation below gives other threads a fully built helper.
     */
    public static volatile WidgetsBuyDatabaseHelper instance;

    /**
     * The lock is taken only while instance is null. The second check inside it stops two threads
     * that both saw null from each building a helper.
     */
    public static WidgetsBuyDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (WidgetsBuyDatabaseHelper.class) {
                if (instance == null) {
                    instance = new WidgetsBuyDatabaseHelper();
                }
            }
        }
        return instance;
    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // SQLite leaves foreign keys off by default, and without this call the references and
        // cascades in onCreate would not be enforced. The NewApi suppression covers these calls on
        // older API levels.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // unique (country, name) on conflict ignore: inserting a country and name pair that
        // already exists is silently dropped rather than failing.
        db.execSQL("create table if not exists portfolio(_id integer primary key autoincrement, country text not null, name text not null, unique (country, name) on conflict ignore);");
        // Each buy row belongs to a portfolio, and deleting or renumbering that portfolio deletes
        // or updates its buy rows too.
        db.execSQL("create table if not exists buy(_id integer primary key autoincrement, code text not null, symbol text not null, date text not null, units real not null, purchase_price real not null, current_price real not null, purchase_value real not null, current_value real not null, gain_loss_price real not null, gain_loss_value real not null, gain_loss_percentage real not null, broker real not null, clearing_fee real not null, stamp_duty real not null, net_purchase_value real not null, net_gain_loss_value real not null, net_gain_loss_percentage real not null, comment text not null, fx_portfolio_id integer not null references portfolio(_id) on delete cascade on update cascade);");
        // One metadata row per code within a portfolio; a duplicate insert is ignored, so changing
        // a comment needs an update.
        db.execSQL("create table if not exists buy_metadata(_id integer primary key autoincrement, code text not null, comment text not null, fx_portfolio_id integer not null references portfolio(_id) on delete cascade on update cascade, unique (code, fx_portfolio_id) on conflict ignore);");
        // real-time information is stored in a JSON-formatted string.
        db.execSQL("create table if not exists portfolio_real_time_info(_id integer primary key autoincrement, json text not null, fx_portfolio_id integer not null references portfolio(_id) on delete cascade on update cascade, unique (fx_portfolio_id) on conflict ignore);");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("a", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS portfolio");
        db.execSQL("create table if not exists portfolio(_id integer primary key autoincrement, country text not null, name text not null, unique (country, name) on conflict ignore);");
    }

    public WidgetsBuyDatabaseHelper() {
        // The context is JStockApplication.instance as it stands when the singleton is first
        // built; no cursor factory is given.
        super(JStockApplication.instance, "widgets_buy.db", null, 1);
    }
}
