package com.google.android.gms.internal.ads;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.gui.JStockOptions;

import retrofit2.Response;
import symbols.Symbol2;

/**
 * The app's refresh of the US stock list that search reads (table iex_stock_info: symbol, name,
 * in StockDatabase), which the obfuscator parked here. The main screen runs it at most once a
 * day. The list replaces the stored one only when the service answered with symbols, and only
 * then is the refresh time recorded, so a failed refresh is tried again on the next start.
 */
public final class IexStockInfoRefreshTask implements Runnable {

    @Override
    public void run() {
        final List<Symbol2> symbols;
        try {
            final Response<List<Symbol2>> response = CountryUtils.getStockApi().getSymbols(CountryUtils.getIexToken()).execute();
            symbols = response.isSuccessful() ? response.body() : null;
        } catch (IOException e) {
            Log.e("IEXStockInfoTable", "", e);
            return;
        }
        if (symbols == null || symbols.isEmpty()) {
            return;
        }

        final SQLiteDatabase db = StockDatabase.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("create table if not exists iex_stock_info(symbol text primary key, name text not null)");
            db.delete("iex_stock_info", null, null);
            final ContentValues values = new ContentValues();
            for (Symbol2 symbol : symbols) {
                if (symbol.getSymbol() == null || symbol.getName() == null) {
                    continue;
                }
                values.put("symbol", symbol.getSymbol());
                values.put("name", symbol.getName());
                db.insertWithOnConflict("iex_stock_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        JStockOptions.setIEXStockInfoDBMeta(System.currentTimeMillis());
    }
}
