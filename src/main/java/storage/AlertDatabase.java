package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.widget.WidgetDbHelper;
import app.widget.WidgetIndexDbHelper;
import app.widget.WidgetsBuyDatabaseHelper;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.file.UserDataDirectory;
import org.ixraro.jstock.notification.StockPriceItem;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.Transaction;

/**
 * The stock price alerts that fired, one row per stock code in the stock_price_alert table of
 * StockDatabase; news alerts are the news_alert table of the same database. The price-alert inbox
 * and the alert notification list these rows.
 *
 * Also the rows the home-screen widgets cache: watchlists, their stocks and fetch times
 * (WidgetDbHelper), world indices and their fetch time (WidgetIndexDbHelper), and the real-time
 * information of portfolios (WidgetsBuyDatabaseHelper).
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
     * Where a backup's raw archive (the user-defined stock databases) is written and, on restore,
     * read back: "backup-raw.zip" in the backup directory, the entry name BackupTask zips it under.
     */
    public static String getDatabasePath() {
        return UserDataDirectory.Backup.get() + "backup-raw.zip";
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

    /**
     * The id of the watchlist row of country and name, inserted when missing; -1 when neither the
     * insert nor a second lookup gives a row.
     */
    public static long getOrInsertWatchlistId(WidgetDbHelper helper, Country country, String name) {
        final String[] columns = {"_id"};
        final String selection = "country = ? and name = ?";
        final String[] selectionArgs = {country.name(), name};

        long id = queryId(helper.getReadableDatabase(), columns, selection, selectionArgs);
        if (id >= 0) {
            return id;
        }

        final ContentValues values = new ContentValues();
        values.put("country", country.name());
        values.put("name", name);
        id = helper.getWritableDatabase().insert("watchlist", null, values);
        if (id >= 0) {
            return id;
        }

        // Insertion failed. Try to get the id again.
        return queryId(helper.getReadableDatabase(), columns, selection, selectionArgs);
    }

    private static long queryId(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs) {
        try (Cursor cursor = db.query("watchlist", columns, selection, selectionArgs, null, null, null, "1")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /**
     * Deletes every cached watchlist that is not in the given list; with an empty list, all of
     * them. Their stocks, fetch times and alerts go with them.
     */
    public static void deleteWatchlistEntries(WidgetDbHelper helper, ArrayList<Pair<Country, String>> keep) {
        final StringBuilder selection = new StringBuilder();
        final ArrayList<String> selectionArgs = new ArrayList<>();
        for (Pair<Country, String> pair : keep) {
            if (selection.length() > 0) {
                selection.append(" and ");
            }
            selection.append("(country != ? or name != ?)");
            selectionArgs.add(pair.first.name());
            selectionArgs.add(pair.second);
        }
        helper.getWritableDatabase().delete("watchlist", keep.isEmpty() ? null : selection.toString(), selectionArgs.toArray(new String[0]));
    }

    /**
     * Stores the fetch time of a cached watchlist.
     */
    public static void upsertWatchlistTimestamp(WidgetDbHelper helper, long timestamp, long watchlistId) {
        final ContentValues values = new ContentValues();
        values.put("value", timestamp);
        values.put("fx_watchlist_id", watchlistId);
        final SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update("timestamp", values, "fx_watchlist_id = ?", new String[]{Long.toString(watchlistId)}) <= 0) {
            db.insert("timestamp", null, values);
        }
    }

    /**
     * Stores the fetch time of the cached world indices.
     */
    public static void upsertIndexTimestamp(WidgetIndexDbHelper helper, long timestamp) {
        final ContentValues values = new ContentValues();
        values.put("value", timestamp);
        final SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update("index_timestamp", values, null, null) <= 0) {
            db.insert("index_timestamp", null, values);
        }
    }

    private static ContentValues toContentValues(Stock stock) {
        final ContentValues values = new ContentValues();
        values.put("code", stock.code.toString());
        values.put("symbol", stock.symbol.toString());
        values.put("name", stock.getName() == null ? "" : stock.getName());
        values.put("board", stock.getBoard().name());
        values.put("industry", stock.getIndustry().name());
        values.put("prev_price", stock.getPrevPrice());
        values.put("open_price", stock.getOpenPrice());
        values.put("last_price", stock.getLastPrice());
        values.put("high_price", stock.getHighPrice());
        values.put("low_price", stock.getLowPrice());
        values.put("volume", stock.getVolume());
        values.put("change_price", stock.getChangePrice());
        values.put("change_price_percentage", stock.getChangePricePercentage());
        values.put("last_volume", stock.getLastVolume());
        values.put("buy_price", stock.getBuyPrice());
        values.put("buy_quantity", stock.getBuyQuantity());
        values.put("sell_price", stock.getSellPrice());
        values.put("sell_quantity", stock.getSellQuantity());
        values.put("timestamp", stock.getTimestamp());
        return values;
    }

    /**
     * Stores the quotes of the world indices in the given order, replacing a stored quote of the
     * same index. An index without a quote is left out.
     */
    public static void upsertIndexStocks(WidgetIndexDbHelper helper, List<Index> indices, Map<Index, Stock> stocks) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        for (Index index : indices) {
            final Stock stock = stocks.get(index);
            if (stock == null) {
                continue;
            }
            final ContentValues values = toContentValues(stock);
            values.put("_index", index.name());
            if (db.update("_index", values, "_index = ?", new String[]{index.name()}) <= 0) {
                db.insert("_index", null, values);
            }
        }
    }

    /**
     * Inserts the stocks of a cached watchlist.
     */
    public static void insertStocks(WidgetDbHelper helper, List<Stock> stocks, long watchlistId) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        for (Stock stock : stocks) {
            final ContentValues values = toContentValues(stock);
            values.put("fx_watchlist_id", watchlistId);
            db.insert("stock", null, values);
        }
    }

    /**
     * Stores new quotes of a cached watchlist's stocks, replacing the stored quote of the same
     * code.
     */
    public static void writeStocks(WidgetDbHelper helper, List<Stock> stocks, long watchlistId) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        for (Stock stock : stocks) {
            final ContentValues values = toContentValues(stock);
            values.put("fx_watchlist_id", watchlistId);
            if (db.update("stock", values, "code = ? and fx_watchlist_id = ?", new String[]{stock.code.toString(), Long.toString(watchlistId)}) <= 0) {
                db.insert("stock", null, values);
            }
        }
    }

    /**
     * Stores a portfolio's real-time information (prices, changes, exchange rates) as JSON.
     */
    public static void upsertRealTimeInfo(WidgetsBuyDatabaseHelper helper, PortfolioRealTimeInfo realTimeInfo, long portfolioId) {
        final ContentValues values = new ContentValues();
        values.put("json", PortfolioRealTimeInfo.getReadGson().toJson(realTimeInfo));
        values.put("fx_portfolio_id", portfolioId);
        final SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update("portfolio_real_time_info", values, "fx_portfolio_id = ?", new String[]{Long.toString(portfolioId)}) <= 0) {
            db.insert("portfolio_real_time_info", null, values);
        }
    }

    /**
     * Inserts the buys of a cached portfolio, each with its value at the portfolio's latest price
     * (0 while no price is known).
     */
    public static void insertPortfolio(WidgetsBuyDatabaseHelper helper, Portfolio portfolio, long portfolioId) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        for (PortfolioRow row : portfolio.rows) {
            for (PortfolioEntry entry : row) {
                final Transaction transaction = entry.transaction;
                final Double price = portfolio.realTimeInfo.stockPrices.get(transaction.stockInfo.code);
                final double currentPrice = price == null ? 0.0 : price;
                final double currentValue = transaction.units * currentPrice;
                final double gainLossValue = currentValue - transaction.amount;
                final double netGainLossValue = currentValue - entry.netTotal;

                final ContentValues values = new ContentValues();
                values.put("code", transaction.stockInfo.code.toString());
                values.put("symbol", transaction.stockInfo.symbol.toString());
                values.put("date", GuiUtils.formatDate(transaction.date.getTime()));
                values.put("units", transaction.units);
                values.put("purchase_price", transaction.price);
                values.put("current_price", currentPrice);
                values.put("purchase_value", transaction.amount);
                values.put("current_value", currentValue);
                values.put("gain_loss_price", currentPrice - transaction.price);
                values.put("gain_loss_value", gainLossValue);
                values.put("gain_loss_percentage", transaction.amount == 0.0 ? 0.0 : gainLossValue / transaction.amount * 100.0);
                values.put("broker", entry.broker);
                values.put("clearing_fee", entry.clearingFee);
                values.put("stamp_duty", entry.stampDuty);
                values.put("net_purchase_value", entry.netTotal);
                values.put("net_gain_loss_value", netGainLossValue);
                values.put("net_gain_loss_percentage", entry.netTotal == 0.0 ? 0.0 : netGainLossValue / entry.netTotal * 100.0);
                values.put("comment", entry.comment == null ? "" : entry.comment);
                values.put("fx_portfolio_id", portfolioId);
                db.insert("buy", null, values);
            }
        }
    }
}
