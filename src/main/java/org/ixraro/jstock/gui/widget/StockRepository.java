/*
 * Loads and saves the data shown by home-screen stock widgets: index quotes, watchlist stocks with
 * their alert thresholds, and buy-side portfolios, each kept in SQLite behind a helper singleton.
 * Each load method resolves a row id or runs a query, turns cursor rows into engine objects, and
 * reads one timestamp or metadata row per result. Each save method deletes the old rows and
 * rewrites them inside one transaction on the same helper's writable database. A failure before
 * commit rolls the whole save back. Two static tables are shared process-wide: a cache of
 * RemoteViews per widget and layout, and a default stock per country used to compute the longest
 * default name when the class is initialised.
 */
package org.ixraro.jstock.gui.widget;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;
import android.widget.RemoteViews;

import storage.AlertDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.widget.AlertWriter;
import app.widget.WidgetDbHelper;
import app.widget.WidgetIndexDbHelper;
import app.widget.WidgetsBuyDatabaseHelper;
import storage.PortfolioDao;
import com.google.gson.Gson;
import indices.IndexData;
import watchlist.WatchlistData;

import org.ixraro.jstock.engine.Board;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Industry;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.AlertThreshold;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import org.ixraro.jstock.portfolio.Transaction;

/**
 * 负责 Widget 价格/组合数据 的“加载与持久化”。
 * - 大量使用 SQLiteOpenHelper 与 SQL 查询/写入
 *   - 例如 savePortfolio 会在事务中 delete + 重新写入，保证一致性。
 */
public final class StockRepository {

	public static final String logTag = StockRepository.class.getSimpleName();

	/**
	 * Double-checked lookup. The first unlocked get serves the common hit. On a miss the map is
	 * locked and checked again, so two threads racing on the same key share one RemoteViews
	 * instead of each caching their own. Callers get the cached object back and mutate it across
	 * updates. Pair compares both values, so (7, layoutA) and (7, layoutB) are separate entries.
	 */
	public static RemoteViews getRemoteViews(int appWidgetId, int layoutResId) {
		final Pair<Integer, Integer> k = new Pair<Integer, Integer>(appWidgetId, layoutResId);
		RemoteViews rv = viewCache.get(k);
		if (rv == null) {
			synchronized (viewCache) {
				rv = viewCache.get(k);
				if (rv == null) {
					rv = new RemoteViews("org.ixraro.jstock.gui", layoutResId);
					viewCache.put(k, rv);
				}
			}
		}
		return rv;
	}
	
	/**
	 * Drops the entry for this widget and layout; the next getRemoteViews call for the same pair
	 * builds a fresh RemoteViews.
	 */
	public static void removeRemoteViews(int appWidgetId, int layoutResId) {
		final Pair<Integer, Integer> k = new Pair<Integer, Integer>(appWidgetId, layoutResId);
		viewCache.remove(k);
	}

	/**
	 * Static and public, so entries live for the whole process unless removed; a widget that is
	 * never passed to removeRemoteViews keeps its views cached.
	 */
	public static final ConcurrentHashMap<Pair<Integer, Integer>, RemoteViews> viewCache = new ConcurrentHashMap<>();

	/**
	 * Returns null when the query gives no cursor, when any expected column is absent, or when
	 * _index has no rows at all. In the last case the column lookup is skipped and every index
	 * stays -1. Otherwise the result holds the indices in row order, with each one's stock and
	 * list position.
	 */
	public static IndexData loadIndexes() {
		final IndexData indexData = new IndexData();
		final WidgetIndexDbHelper dbHelper = WidgetIndexDbHelper.getInstance();
		List<Index> indices = null;
		List<Stock> statuses = null;

		{
			// No try/finally here because cursorToIndicesAndStocksPair closes this cursor on every
			// path.
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from _index", null);
			if (cursor == null) {
				return null;
			}
			final Pair<List<Index>, List<Stock>> pair = cursorToIndicesAndStocksPair(cursor);
			if (pair == null) {
				return null;
			}
			indices = pair.first;
			statuses = pair.second;
		}

		// Get timestamp value.
		long timestamp = -1;
		{
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = null;
			try {
				// The limit of "1" returns at most one row. The while/break below reads just that
				// row, and an empty table leaves timestamp at -1.
				cursor = db.query("index_timestamp",
						null,
						null,
						null,
						null,
						null, null,
						"1");
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					timestamp = cursor.getLong(cursor.getColumnIndex("value"));
					break;
				}
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// A missing or negative stored timestamp is reported as 0, so callers never see -1.
		if (timestamp < 0) {
			timestamp = 0;
		}

		// statuses.get(i) lines up with the i-th index because the cursor helper appends to both
		// lists together and skips a bad row in both.
		indexData.indices.addAll(indices);
		int i = 0;
		for (Index index : indexData.indices) {
			indexData.stockMap.put(index, statuses.get(i));
			indexData.positions.put(index, i);
			i++;
		}
		indexData.timestamp = timestamp;
		// Freshly loaded data matches the database, so it starts not dirty.
		indexData.dirty = false;

		return indexData;
	}

	// Closes the cursor. Rows whose index cannot be parsed are skipped.
	private static Pair<List<Index>, List<Stock>> cursorToIndicesAndStocksPair(Cursor cursor) {
		try {
			// Column positions are looked up only when there is a first row. For an empty table
			// they all stay -1 and the check below returns null, not an empty pair.
			cursor.moveToFirst();

			int indexOfIndex = -1;
			int indexOfCode = -1;
			int indexOfSymbol = -1;
			int indexOfName = -1;
			int indexOfBoard = -1;
			int indexOfIndustry = -1;
			int indexOfPrevPrice = -1;
			int indexOfOpenPrice = -1;
			int indexOfLastPrice = -1;
			int indexOfHighPrice = -1;
			int indexOfLowPrice = -1;
			int indexOfVolume = -1;
			int indexOfChangePrice = -1;
			int indexOfChangePricePercentage = -1;
			int indexOfLastVolume = -1;
			int indexOfBuyPrice = -1;
			int indexOfBuyQuantity = -1;
			int indexOfSellPrice = -1;
			int indexOfSellQuantity = -1;
			int indexOfTimestamp = -1;

			if (!cursor.isAfterLast()) {
				indexOfIndex = cursor.getColumnIndex("_index");
				indexOfCode = cursor.getColumnIndex("code");
				indexOfSymbol = cursor.getColumnIndex("symbol");
				indexOfName = cursor.getColumnIndex("name");
				indexOfBoard = cursor.getColumnIndex("board");
				indexOfIndustry = cursor.getColumnIndex("industry");
				indexOfPrevPrice = cursor.getColumnIndex("prev_price");
				indexOfOpenPrice = cursor.getColumnIndex("open_price");
				indexOfLastPrice = cursor.getColumnIndex("last_price");
				indexOfHighPrice = cursor.getColumnIndex("high_price");
				indexOfLowPrice = cursor.getColumnIndex("low_price");
				indexOfVolume = cursor.getColumnIndex("volume");
				indexOfChangePrice = cursor.getColumnIndex("change_price");
				indexOfChangePricePercentage = cursor.getColumnIndex("change_price_percentage");
				indexOfLastVolume = cursor.getColumnIndex("last_volume");
				indexOfBuyPrice = cursor.getColumnIndex("buy_price");
				indexOfBuyQuantity = cursor.getColumnIndex("buy_quantity");
				indexOfSellPrice = cursor.getColumnIndex("sell_price");
				indexOfSellQuantity = cursor.getColumnIndex("sell_quantity");
				indexOfTimestamp = cursor.getColumnIndex("timestamp");
			}

			// Every column is required; if even one is absent, the whole load yields null and no
			// rows are read.
			if (indexOfIndex == -1 || indexOfCode == -1 || indexOfSymbol == -1 || indexOfName == -1
					|| indexOfBoard == -1 || indexOfIndustry == -1 || indexOfPrevPrice == -1 || indexOfOpenPrice == -1
					|| indexOfLastPrice == -1 || indexOfHighPrice == -1 || indexOfLowPrice == -1 || indexOfVolume == -1
					|| indexOfChangePrice == -1 || indexOfChangePricePercentage == -1 || indexOfLastVolume == -1
					|| indexOfBuyPrice == -1 || indexOfBuyQuantity == -1 || indexOfSellPrice == -1
					|| indexOfSellQuantity == -1 || indexOfTimestamp == -1) {
				return null;
			}

			final List<Index> indices = new ArrayList<Index>();
			final List<Stock> stocks = new ArrayList<Stock>();

			while (!cursor.isAfterLast()) {
				final Index index;
				try {
					// A name that Index.valueOf rejects, including a NULL column, throws. The row
					// is then logged and skipped, and the cursor must be advanced before continue
					// or the loop would spin on it.
					index = Index.valueOf(cursor.getString(indexOfIndex));
				} catch (Exception e) {
					Log.e(logTag, "", e);
					cursor.moveToNext();
					continue;
				}

				final Code code = Code.newInstance(cursor.getString(indexOfCode));
				final Symbol symbol = Symbol.newInstance(cursor.getString(indexOfSymbol));
				final String name = cursor.getString(indexOfName);
				final String boardString = cursor.getString(indexOfBoard);
				final String industryString = cursor.getString(indexOfIndustry);
				final double prevPrice = cursor.getDouble(indexOfPrevPrice);
				final double openPrice = cursor.getDouble(indexOfOpenPrice);
				final double lastPrice = cursor.getDouble(indexOfLastPrice);
				final double highPrice = cursor.getDouble(indexOfHighPrice);
				final double lowPrice = cursor.getDouble(indexOfLowPrice);
				final long volume = cursor.getLong(indexOfVolume);
				final double changePrice = cursor.getDouble(indexOfChangePrice);
				final double changePricePercentage = cursor.getDouble(indexOfChangePricePercentage);
				final int lastVolume = cursor.getInt(indexOfLastVolume);
				final double buyPrice = cursor.getDouble(indexOfBuyPrice);
				final int buyQuantity = cursor.getInt(indexOfBuyQuantity);
				final double sellPrice = cursor.getDouble(indexOfSellPrice);
				final int sellQuantity = cursor.getInt(indexOfSellQuantity);
				final long timestamp = cursor.getLong(indexOfTimestamp);

				// Unlike a bad index, an unrecognised board or industry string keeps the row and
				// falls back to Unknown.
				Board board = Board.Unknown;
				Industry industry = Industry.Unknown;
				try {
					board = Board.valueOf(boardString);
				} catch (Exception e) {
					Log.e(logTag, "", e);
				}
				try {
					industry = Industry.valueOf(industryString);
				} catch (Exception e) {
					Log.e(logTag, "", e);
				}

				final Stock.Builder builder = Stock.builder(code, symbol);
				builder.name = name;
				builder.board = board;
				builder.industry = industry;
				builder.prevPrice = prevPrice;
				builder.openPrice = openPrice;
				builder.lastPrice = lastPrice;
				builder.highPrice = highPrice;
				builder.lowPrice = lowPrice;
				builder.volume = volume;
				builder.changePrice = changePrice;
				builder.changePricePercentage = changePricePercentage;
				builder.lastVolume = lastVolume;
				builder.buyPrice = buyPrice;
				builder.buyQuantity = buyQuantity;
				builder.sellPrice = sellPrice;
				builder.sellQuantity = sellQuantity;
				builder.timestamp = timestamp;
				final Stock stock = builder.build();

				indices.add(index);
				stocks.add(stock);

				cursor.moveToNext();
			}

			// Parallel lists: indices.get(i) and stocks.get(i) come from the same row.
			return Pair.create(indices, stocks);
		}
		finally {
			cursor.close();
		}
	}

	/**
	 * Resolves the watchlist id by country and name, creating the watchlist row if it does not
	 * exist, so loading a new name leaves an empty watchlist behind. An empty watchlist returns
	 * null, for the same reason an empty _index table does.
	 */
	public static WatchlistData loadWatchlist(Country country, String newName) {
		final WatchlistData mExtractStockData = new WatchlistData();
		List<Stock> statuses = null;
		Map<Code, AlertThreshold> alerts = null;

		final WidgetDbHelper dbHelper = WidgetDbHelper.getInstance();

		final long watchlistId = AlertDatabase.getOrInsertWatchlistId(dbHelper, country, newName);
		if (watchlistId < 0) {
			return null;
		}

		{
			// The left join keeps stocks that have no alert row; their fall_below and rise_above
			// come back NULL. Each matching alert row produces its own result row.
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
					"select * from stock s left join alert a on s._id = a.fx_stock_id where s.fx_watchlist_id = ?",
					new String[]{Long.toString(watchlistId)});
			if (cursor == null) {
				return null;
			}
			final Pair<List<Stock>, Map<Code, AlertThreshold>> pair = cursorToStocksAndStockAlertsPair(cursor);
			if (pair == null) {
				return null;
			}
			statuses = pair.first;
			alerts = pair.second;
		}

		// Get timestamp value.
		long timestamp = -1;
		{
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = null;
			try {
				// Timestamp rows are per watchlist, filtered by id and limited to one row.
				cursor = db.query("timestamp",
						null,
						"fx_watchlist_id = ?",
						new String[]{Long.toString(watchlistId)},
						null,
						null,
						null,
						"1");
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					timestamp = cursor.getLong(cursor.getColumnIndex("value"));
					break;
				}
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Same rule as for indexes: an absent or negative timestamp becomes 0.
		if (timestamp < 0) {
			timestamp = 0;
		}

		mExtractStockData.stocks.addAll(statuses);
		mExtractStockData.alerts.putAll(alerts);
		int i = 0;
		for (Stock stock : mExtractStockData.stocks) {
			// Maps each code to its position in stocks, so callers can find a stock's list slot by
			// code.
			mExtractStockData.stockIndices.put(stock.code, i);
			i++;
		}
		mExtractStockData.timestamp = timestamp;
		// Freshly loaded data has no pending code changes.
		mExtractStockData.codeChanged = false;

		return mExtractStockData;
	}

	// Closes the cursor. A cursor in an illegal state is reported and yields null.
	private static Pair<List<Stock>, Map<Code, AlertThreshold>> cursorToStocksAndStockAlertsPair(Cursor cursor) {
		try {
			// As with indexes, column positions are resolved only from a first row, so a watchlist
			// with no stocks yields null.
			cursor.moveToFirst();

			int indexOfCode = -1;
			int indexOfSymbol = -1;
			int indexOfName = -1;
			int indexOfBoard = -1;
			int indexOfIndustry = -1;
			int indexOfPrevPrice = -1;
			int indexOfOpenPrice = -1;
			int indexOfLastPrice = -1;
			int indexOfHighPrice = -1;
			int indexOfLowPrice = -1;
			int indexOfVolume = -1;
			int indexOfChangePrice = -1;
			int indexOfChangePricePercentage = -1;
			int indexOfLastVolume = -1;
			int indexOfBuyPrice = -1;
			int indexOfBuyQuantity = -1;
			int indexOfSellPrice = -1;
			int indexOfSellQuantity = -1;
			int indexOfTimestamp = -1;
			int indexOfFallBelow = -1;
			int indexOfRiseAbove = -1;

			if (!cursor.isAfterLast()) {
				indexOfCode = cursor.getColumnIndex("code");
				indexOfSymbol = cursor.getColumnIndex("symbol");
				indexOfName = cursor.getColumnIndex("name");
				indexOfBoard = cursor.getColumnIndex("board");
				indexOfIndustry = cursor.getColumnIndex("industry");
				indexOfPrevPrice = cursor.getColumnIndex("prev_price");
				indexOfOpenPrice = cursor.getColumnIndex("open_price");
				indexOfLastPrice = cursor.getColumnIndex("last_price");
				indexOfHighPrice = cursor.getColumnIndex("high_price");
				indexOfLowPrice = cursor.getColumnIndex("low_price");
				indexOfVolume = cursor.getColumnIndex("volume");
				indexOfChangePrice = cursor.getColumnIndex("change_price");
				indexOfChangePricePercentage = cursor.getColumnIndex("change_price_percentage");
				indexOfLastVolume = cursor.getColumnIndex("last_volume");
				indexOfBuyPrice = cursor.getColumnIndex("buy_price");
				indexOfBuyQuantity = cursor.getColumnIndex("buy_quantity");
				indexOfSellPrice = cursor.getColumnIndex("sell_price");
				indexOfSellQuantity = cursor.getColumnIndex("sell_quantity");
				indexOfTimestamp = cursor.getColumnIndex("timestamp");
				indexOfFallBelow = cursor.getColumnIndex("fall_below");
				indexOfRiseAbove = cursor.getColumnIndex("rise_above");
			}

			if (indexOfCode == -1 || indexOfSymbol == -1 || indexOfName == -1
					|| indexOfBoard == -1 || indexOfIndustry == -1 || indexOfPrevPrice == -1
					|| indexOfOpenPrice == -1 || indexOfLastPrice == -1 || indexOfHighPrice == -1
					|| indexOfLowPrice == -1 || indexOfVolume == -1 || indexOfChangePrice == -1
					|| indexOfChangePricePercentage == -1 || indexOfLastVolume == -1 || indexOfBuyPrice == -1
					|| indexOfBuyQuantity == -1 || indexOfSellPrice == -1 || indexOfSellQuantity == -1
					|| indexOfTimestamp == -1 || indexOfFallBelow == -1 || indexOfRiseAbove == -1) {
				return null;
			}

			final List<Stock> stocks = new ArrayList<Stock>();
			final Map<Code, AlertThreshold> alerts = new HashMap<Code, AlertThreshold>();

			while (!cursor.isAfterLast()) {
				final Code code = Code.newInstance(cursor.getString(indexOfCode));
				final Symbol symbol = Symbol.newInstance(cursor.getString(indexOfSymbol));
				final String name = cursor.getString(indexOfName);
				final String boardString = cursor.getString(indexOfBoard);
				final String industryString = cursor.getString(indexOfIndustry);
				final double prevPrice = cursor.getDouble(indexOfPrevPrice);
				final double openPrice = cursor.getDouble(indexOfOpenPrice);
				final double lastPrice = cursor.getDouble(indexOfLastPrice);
				final double highPrice = cursor.getDouble(indexOfHighPrice);
				final double lowPrice = cursor.getDouble(indexOfLowPrice);
				final long volume = cursor.getLong(indexOfVolume);
				final double changePrice = cursor.getDouble(indexOfChangePrice);
				final double changePricePercentage = cursor.getDouble(indexOfChangePricePercentage);
				final int lastVolume = cursor.getInt(indexOfLastVolume);
				final double buyPrice = cursor.getDouble(indexOfBuyPrice);
				final int buyQuantity = cursor.getInt(indexOfBuyQuantity);
				final double sellPrice = cursor.getDouble(indexOfSellPrice);
				final int sellQuantity = cursor.getInt(indexOfSellQuantity);
				final long timestamp = cursor.getLong(indexOfTimestamp);
				// isNull is checked first so an absent threshold stays null rather than taking
				// whatever getDouble returns for a NULL column.
				final Double fallBelow = cursor.isNull(indexOfFallBelow) ? null : cursor.getDouble(indexOfFallBelow);
				final Double riseAbove = cursor.isNull(indexOfRiseAbove) ? null : cursor.getDouble(indexOfRiseAbove);

				Board board = Board.Unknown;
				Industry industry = Industry.Unknown;
				try {
					board = Board.valueOf(boardString);
				} catch (Exception e) {
					Log.e(logTag, "", e);
				}
				try {
					industry = Industry.valueOf(industryString);
				} catch (Exception e) {
					Log.e(logTag, "", e);
				}

				final Stock.Builder builder = Stock.builder(code, symbol);
				builder.name = name;
				builder.board = board;
				builder.industry = industry;
				builder.prevPrice = prevPrice;
				builder.openPrice = openPrice;
				builder.lastPrice = lastPrice;
				builder.highPrice = highPrice;
				builder.lowPrice = lowPrice;
				builder.volume = volume;
				builder.changePrice = changePrice;
				builder.changePricePercentage = changePricePercentage;
				builder.lastVolume = lastVolume;
				builder.buyPrice = buyPrice;
				builder.buyQuantity = buyQuantity;
				builder.sellPrice = sellPrice;
				builder.sellQuantity = sellQuantity;
				builder.timestamp = timestamp;
				stocks.add(builder.build());

				// Only stocks with at least one threshold get an alert entry. A later row with the
				// same code replaces the earlier entry in the map.
				if (fallBelow != null || riseAbove != null) {
					alerts.put(code, new AlertThreshold(fallBelow, riseAbove));
				}

				cursor.moveToNext();
			}

			return Pair.create(stocks, alerts);
		} catch (IllegalStateException e) {
			Log.e(logTag, "", e);
			GuiUtils.logAnalyticsEvent("UtilsFatal", "cursorToStocksAndStockAlertsPair", null);
			return null;
		}
		finally {
			cursor.close();
		}
	}

	/**
	 * Clears _index and index_timestamp, then writes the indices, stocks and timestamp back. All
	 * four steps run in one transaction, so a failing upsert leaves the old rows in place.
	 * getWritableDatabase hands back the helper's open database, so every call here works inside
	 * the same transaction.
	 */
	public static void saveIndexes(IndexData mExtractStockData) {
		{
			final WidgetIndexDbHelper dbHelper = WidgetIndexDbHelper.getInstance();
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				dbHelper.getWritableDatabase().delete("_index", null, null);
				dbHelper.getWritableDatabase().delete("index_timestamp", null, null);
				AlertDatabase.upsertIndexStocks(dbHelper, mExtractStockData.indices, mExtractStockData.stockMap);
				AlertDatabase.upsertIndexTimestamp(dbHelper, mExtractStockData.timestamp);
				// Marks the transaction as committed; without this, endTransaction rolls
				// everything back.
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Deletes the watchlist row for country and oldName, then getOrInsertWatchlistId recreates it
	 * under the same name. The id used for the timestamp, stocks and alerts is the one returned
	 * after the delete.
	 */
	public static void saveWatchlist(Country country, String oldName, WatchlistData mExtractStockData) {
		{
			final WidgetDbHelper dbHelper = WidgetDbHelper.getInstance();
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				{
					final String selection = "country = ? and name = ?";
					final String[] selectionArgs = {country.name(), oldName};
					final SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
					try {
						// A constraint failure on this delete is logged and swallowed, so the rest
						// of the save still runs and can still commit.
						writableDatabase.delete("watchlist", selection, selectionArgs);
					} catch (SQLiteConstraintException e) {
						Log.e("b", "", e);
					}
				}
				long watchlistId = AlertDatabase.getOrInsertWatchlistId(dbHelper, country, oldName);
				// The delete must run before this lookup. Otherwise the lookup would find the old
				// row rather than insert a new one.
				AlertDatabase.upsertWatchlistTimestamp(dbHelper, mExtractStockData.timestamp, watchlistId);
				AlertDatabase.insertStocks(dbHelper, mExtractStockData.stocks, watchlistId);
				AlertWriter.saveAlerts(dbHelper, mExtractStockData.alerts, watchlistId);
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Builds a Portfolio from the buy table for this country and name, creating the portfolio row
	 * if needed. Entries are grouped into one row per code, each row is given its buy_metadata
	 * note, and the stored real-time info is attached. Returns null when the id is negative, the
	 * query gives no cursor, a column is missing, or the portfolio has no buy rows.
	 */
	public static Portfolio loadPortfolio(Country country, String portfolioName) {
		Portfolio portfolio = null;
		List<PortfolioRow> buyPortfolioRows = null;

		final WidgetsBuyDatabaseHelper dbHelper = WidgetsBuyDatabaseHelper.getInstance();

		final long portfolioId = PortfolioDao.getOrCreatePortfolioId(dbHelper, country, portfolioName);

		if (portfolioId < 0) {
			return null;
		}

		{
			// BUY.
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
					"select * from buy where fx_portfolio_id = ?",
					new String[]{Long.toString(portfolioId)});

			// From here the cursor is closed by the finally below, including on the early returns
			// for missing columns.
			if (cursor == null) {
				return null;
			}

			int indexOfCode = -1;
			int indexOfSymbol = -1;
			int indexOfDate = -1;
			int indexOfUnits = -1;
			int indexOfPurchasePrice = -1;
			int indexOfCurrentPrice = -1;
			int indexOfPurchaseValue = -1;
			int indexOfCurrentValue = -1;
			int indexOfGainLossPrice = -1;
			int indexOfGainLossValue = -1;
			int indexOfGainLossPercentage = -1;
			int indexOfBroker = -1;
			int indexOfClearingFee = -1;
			int indexOfStampDuty = -1;
			int indexOfNetPurchaseValue = -1;
			int indexOfNetGainLossValue = -1;
			int indexOfNetGainLossPercentage = -1;
			int indexOfComment = -1;

			final List<PortfolioEntry> buyPortfolioEntries;
			try {
				cursor.moveToFirst();

				// Columns are resolved only when a first row exists; with no buy rows every index
				// stays -1 and the code check right below returns null.
				if (!cursor.isAfterLast()) {
					indexOfCode = cursor.getColumnIndex("code");
					indexOfSymbol = cursor.getColumnIndex("symbol");
					indexOfDate = cursor.getColumnIndex("date");
					indexOfUnits = cursor.getColumnIndex("units");
					indexOfPurchasePrice = cursor.getColumnIndex("purchase_price");
					indexOfCurrentPrice = cursor.getColumnIndex("current_price");
					indexOfPurchaseValue = cursor.getColumnIndex("purchase_value");
					indexOfCurrentValue = cursor.getColumnIndex("current_value");
					indexOfGainLossPrice = cursor.getColumnIndex("gain_loss_price");
					indexOfGainLossValue = cursor.getColumnIndex("gain_loss_value");
					indexOfGainLossPercentage = cursor.getColumnIndex("gain_loss_percentage");
					indexOfBroker = cursor.getColumnIndex("broker");
					indexOfClearingFee = cursor.getColumnIndex("clearing_fee");
					indexOfStampDuty = cursor.getColumnIndex("stamp_duty");
					indexOfNetPurchaseValue = cursor.getColumnIndex("net_purchase_value");
					indexOfNetGainLossValue = cursor.getColumnIndex("net_gain_loss_value");
					indexOfNetGainLossPercentage = cursor.getColumnIndex("net_gain_loss_percentage");
					indexOfComment = cursor.getColumnIndex("comment");
				}
				// Each required column is checked in turn, and the first missing one ends the load
				// with null.
				if (indexOfCode == -1) {
					return null;
				}
				if (indexOfSymbol == -1) {
					return null;
				}
				if (indexOfDate == -1) {
					return null;
				}
				if (indexOfUnits == -1) {
					return null;
				}
				if (indexOfPurchasePrice == -1) {
					return null;
				}
				if (indexOfCurrentPrice == -1) {
					return null;
				}
				if (indexOfPurchaseValue == -1) {
					return null;
				}
				if (indexOfCurrentValue == -1) {
					return null;
				}
				if (indexOfGainLossPrice == -1) {
					return null;
				}
				if (indexOfGainLossValue == -1) {
					return null;
				}
				if (indexOfGainLossPercentage == -1) {
					return null;
				}
				if (indexOfBroker == -1) {
					return null;
				}
				if (indexOfClearingFee == -1) {
					return null;
				}
				if (indexOfStampDuty == -1) {
					return null;
				}
				if (indexOfNetPurchaseValue == -1) {
					return null;
				}
				if (indexOfNetGainLossValue == -1) {
					return null;
				}
				if (indexOfNetGainLossPercentage == -1) {
					return null;
				}
				if (indexOfComment == -1) {
					return null;
				}

				buyPortfolioEntries = new ArrayList<PortfolioEntry>();

				while (!cursor.isAfterLast()) {
					final String codeString = cursor.getString(indexOfCode);
					final String symbolString = cursor.getString(indexOfSymbol);
					final String dateString = cursor.getString(indexOfDate);
					final Double units = cursor.getDouble(indexOfUnits);
					final Double purchasePrice = cursor.getDouble(indexOfPurchasePrice);
					final Double broker = cursor.getDouble(indexOfBroker);
					final Double clearingFee = cursor.getDouble(indexOfClearingFee);
					final Double stampDuty = cursor.getDouble(indexOfStampDuty);
					final String comment = cursor.getString(indexOfComment);

					// Rows with an empty code or symbol are logged and skipped before any object
					// is built.
					if (codeString.isEmpty() || symbolString.isEmpty()) {
						Log.e(logTag, "Unexpected empty stock. Ignore");
						cursor.moveToNext();
						continue;
					}

					final StockInfo stockInfo = StockInfo.newInstance(Code.newInstance(codeString), Symbol.newInstance(symbolString));

					if (units == null) {
						Log.e(logTag, "Unexpected wrong units. Ignore");
					} else if (purchasePrice == null || broker == null || clearingFee == null || stampDuty == null) {
						Log.e(logTag, "Unexpected wrong purchasePrice/broker/clearingFee/stampDuty. Ignore");
					} else {
						// A date that GuiUtils.parseDate cannot read drops this row only; the loop
						// still advances to the next one.
						final Date date = GuiUtils.parseDate(dateString);
						if (date == null) {
							Log.e(logTag, "Unexpected wrong date. Ignore");
						} else {
							final SimpleDate newDate = new SimpleDate(date);
							final Transaction.TransactionBuilder transactionBuilder = new Transaction.TransactionBuilder(stockInfo, newDate);
							// Every entry read here is a Buy transaction priced at its purchase
							// price.
							transactionBuilder.type = Transaction.TransactionType.Buy;
							transactionBuilder.units = units;
							transactionBuilder.price = purchasePrice;
							final Transaction transaction = new Transaction(transactionBuilder);

							// The constructor takes broker, then stamp duty, then clearing fee,
							// which is not the order the columns are read in.
							final PortfolioEntry portfolioEntry = new PortfolioEntry(
									transaction,
									broker, stampDuty, clearingFee);
							portfolioEntry.comment = PortfolioUtils.parseComment(comment);
							buyPortfolioEntries.add(portfolioEntry);
						}
					}

					cursor.moveToNext();
				}
			}
			finally {
				cursor.close();
			}

			// Groups entries by code, keeping first-seen order. For example, entries for codes A,
			// B, A give two rows: A with two entries, then B with one.
			buyPortfolioRows = new ArrayList<PortfolioRow>();
			{
				final HashMap<Code, PortfolioRow> buyHashMap = new HashMap<Code, PortfolioRow>();
				for (PortfolioEntry portfolioEntry : buyPortfolioEntries) {
					final Code code = portfolioEntry.transaction.stockInfo.code;
					PortfolioRow lookupPortfolioRow = buyHashMap.get(code);
					if (lookupPortfolioRow == null) {
						lookupPortfolioRow = new PortfolioRow();
						buyPortfolioRows.add(lookupPortfolioRow);
						buyHashMap.put(code, lookupPortfolioRow);
					}
					lookupPortfolioRow.add(portfolioEntry);
				}
			}
		}

		portfolio = new Portfolio();

		/* Collect buy_metadata notes into the rows. */
		{
			for (PortfolioRow portfolioRow : buyPortfolioRows) {
				// get(0) always succeeds because a row is created only when an entry is about to
				// be added to it.
				final Code code = portfolioRow.get(0).transaction.stockInfo.code;
				final SQLiteDatabase db = dbHelper.getReadableDatabase();
				String note = null;
				Cursor cursor = null;
				try {
					// One query per row, limited to one match, keyed by code and portfolio id.
					cursor = db.query("buy_metadata",
							null,
							"code = ? and fx_portfolio_id = ?",
							new String[]{code.toString(), Long.toString(portfolioId)},
							null,
							null,
							null,
							"1");
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						note = cursor.getString(cursor.getColumnIndex("comment"));
					}
				}
				finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Blank or missing notes leave the row's note as it was.
				if (!GuiUtils.isBlank(note)) {
					portfolioRow.note = note;
				}

				// Rows are appended in grouping order and also indexed by code in rowsByCode.
				portfolio.rows.add(portfolioRow);
				portfolio.rowsByCode.put(code, portfolioRow);
			}
		}

		/* Collect portfolio_real_time_info. */
		{
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			PortfolioRealTimeInfo portfolioRealTimeInfo = null;
			Cursor cursor = null;
			try {
				cursor = db.query("portfolio_real_time_info",
						null,
						"fx_portfolio_id = ?",
						new String[]{Long.toString(portfolioId)},
						null,
						null,
						null,
						"1");
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					// Blank JSON is skipped. A parse failure is logged, and the portfolio keeps
					// whatever realTimeInfo its constructor gave it.
					final String json = cursor.getString(cursor.getColumnIndex("json"));
					if (!GuiUtils.isBlank(json)) {
						final Gson readGson = PortfolioRealTimeInfo.getReadGson();
						try {
							portfolioRealTimeInfo = (PortfolioRealTimeInfo) readGson.fromJson(json, PortfolioRealTimeInfo.class);
						} catch (Exception e) {
							Log.e("q0", "", e);
						}
					}
				}
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if (portfolioRealTimeInfo != null) {
				portfolio.realTimeInfo = portfolioRealTimeInfo;
			}
		}
		
		return portfolio;
	}

	/**
	 * Immutable pair of a display symbol and a price, used as the per-country default stock.
	 */
	public static final class DefaultStock {
		public final Symbol symbol;
		public final double price;

		public DefaultStock(Symbol symbol, double price) {
			this.symbol = symbol;
			this.price = price;
		}
	}

	/**
	 * Wraps the given name as a Symbol; no lookup or validation happens here.
	 */
	public static DefaultStock createDefaultStock(String code, double price) {
		Symbol symbol = Symbol.newInstance(code);
		return new DefaultStock(symbol, price);
	}

	/**
	 * Maps each listed country to its default stock. A country that is not put below has no entry,
	 * so get returns null for it. EnumMap iterates in enum declaration order, and longestStockName
	 * relies on that order.
	 */
	public static final EnumMap<Country, DefaultStock> countryStocks = new EnumMap<Country, DefaultStock>(Country.class);
	
	static {
		// This block must run before longestStockName is computed, which holds because static
		// initialisers run in textual order. With an empty map, that reduce would return an empty
		// Optional and its get would throw.
		countryStocks.put(Country.Argentina, createDefaultStock("Banco Macro", 100));
		countryStocks.put(Country.Australia, createDefaultStock("Harvey Norman", 5));
		countryStocks.put(Country.Austria, createDefaultStock("Erste Bank", 20));
		countryStocks.put(Country.Belgium, createDefaultStock("AB INBEV", 100));
		countryStocks.put(Country.Brazil, createDefaultStock("Minerva SA", 10));
		countryStocks.put(Country.Canada, createDefaultStock("Cineplex Inc", 50));
		countryStocks.put(Country.China, createDefaultStock("青岛啤酒", 20));
		countryStocks.put(Country.Denmark, createDefaultStock("Carlsberg A/S", 500));
		countryStocks.put(Country.Finland, createDefaultStock("Sampo Oyj", 30));
		countryStocks.put(Country.France, createDefaultStock("L'Oreal SA", 150));
		countryStocks.put(Country.Germany, createDefaultStock("SAP SE", 80));
		countryStocks.put(Country.HongKong, createDefaultStock("HSBC Holdings", 60));
		countryStocks.put(Country.India, createDefaultStock("Tata Motors", 400));
		countryStocks.put(Country.Indonesia, createDefaultStock("Gudang Garam", 60000));
		countryStocks.put(Country.Israel, createDefaultStock("Cellcom Israel", 3800));
		countryStocks.put(Country.Italy, createDefaultStock("Ferrari NV", 60));
		countryStocks.put(Country.Japan, createDefaultStock("Toyota Motor", 6000));
		countryStocks.put(Country.Korea, createDefaultStock("Hyundai Motor", 150000));
		countryStocks.put(Country.Malaysia, createDefaultStock("PUBLIC BANK BHD", 20));
		countryStocks.put(Country.Netherlands, createDefaultStock("Heijmans N.V.", 5));
		countryStocks.put(Country.NewZealand, createDefaultStock("Chorus Ltd", 4));
		countryStocks.put(Country.Norway, createDefaultStock("AKER SOLUTIONS", 40));
		countryStocks.put(Country.Poland, createDefaultStock("Orange Polska", 5));
		countryStocks.put(Country.Portugal, createDefaultStock("Nos SGPS SA", 5));
		countryStocks.put(Country.Russia, createDefaultStock("NK Rosneft' PAO", 300));
		countryStocks.put(Country.SaudiArabia, createDefaultStock("Jarir Marketing", 100));
		countryStocks.put(Country.Singapore, createDefaultStock("Singapore Post", 1));
		countryStocks.put(Country.SouthAfrica, createDefaultStock("Investec Ltd", 9000));
		countryStocks.put(Country.Spain, createDefaultStock("Inditex SA", 30));
		countryStocks.put(Country.Sweden, createDefaultStock("Abb Ltd", 200));
		countryStocks.put(Country.Switzerland, createDefaultStock("Nestle SA", 70));
		countryStocks.put(Country.Taiwan, createDefaultStock("鴻海", 80));
		countryStocks.put(Country.Thailand, createDefaultStock("Thai Oil PCL", 60));
		countryStocks.put(Country.Turkey, createDefaultStock("Petkim", 4));
		countryStocks.put(Country.UnitedKingdom, createDefaultStock("Tesco PLC", 300));
		countryStocks.put(Country.UnitedState, createDefaultStock("The Coca-Cola", 40));
	}

	// The first of the longest default stock names, in country order.
	public static final String longestStockName = countryStocks
			.entrySet()
			.stream()
			.map(entry -> entry.getValue().symbol.toString())
			.reduce((longest, name) -> longest.length() >= name.length() ? longest : name)
			.get();


	/**
	 * Deletes the portfolio row for country and name, then getOrCreatePortfolioId makes a fresh
	 * row and the real-time info and buy entries are written under the new id. Everything runs in
	 * one transaction, so a failure anywhere leaves the previously saved portfolio intact.
	 */
	public static void savePortfolio(Country country, String portfolioName, Portfolio portfolio) {
		/* Save portfolio into database. */
		{
			final WidgetsBuyDatabaseHelper dbHelper = WidgetsBuyDatabaseHelper.getInstance();
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				{
					final String selection = "country = ? and name = ?";
					final String[] selectionArgs = {country.name(), portfolioName};
					dbHelper.getWritableDatabase().delete("portfolio", selection, selectionArgs);
				}
				{
					// Must come after the delete so a new portfolio row is created; the id may
					// differ from the one loadPortfolio used.
					final long portfolioId = PortfolioDao.getOrCreatePortfolioId(dbHelper, country, portfolioName);

					// PortfolioRealTimeInfo.
					AlertDatabase.upsertRealTimeInfo(dbHelper, portfolio.realTimeInfo, portfolioId);
					
					// Buy.
					AlertDatabase.insertPortfolio(dbHelper, portfolio, portfolioId);
				}

				// Commits the delete and both writes together; skipping this line makes
				// endTransaction roll them all back.
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
		}
	}

}
