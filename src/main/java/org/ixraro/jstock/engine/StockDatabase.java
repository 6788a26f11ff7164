package org.ixraro.jstock.engine;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.ixraro.jstock.gui.JStockApplication;

import storage.AlertDatabase;

/**
 * The app's database of stock alerts ("stock.db"): the price alerts that fired and the news alerts
 * received, whose tables AlertDatabase defines.
 */
public final class StockDatabase extends SQLiteOpenHelper {
    public static volatile StockDatabase instance;

    private StockDatabase() {
        super(JStockApplication.instance, "stock.db", null, 1);
    }

    public static StockDatabase getInstance() {
        if (instance == null) {
            synchronized (StockDatabase.class) {
                if (instance == null) {
                    instance = new StockDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AlertDatabase.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AlertDatabase.createTables(db);
    }
}
